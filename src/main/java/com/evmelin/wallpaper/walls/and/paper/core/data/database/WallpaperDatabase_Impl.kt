/*
 * Connects the Wallpaper and FavWallpaper tables to SQLite through Room and hands out lazily built
 * DAOs that share this database instance. Room calls createOpenHelper with its configuration. The
 * resulting RoomOpenHelper callback uses the delegate to create the tables on a fresh file, drop
 * them on a destructive reset, and check the stored schema. On every open, the delegate first
 * stores the handle and starts invalidation tracking, and only then notifies the registered
 * callbacks. Both tables appear in the invalidation tracker, so a write to either one notifies the
 * queries that observe it.
 */
package com.evmelin.wallpaper.walls.and.paper.core.data.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

@Suppress("unchecked_cast", "DEPRECATION")
public class WallpaperDatabase_Impl : WallpaperDatabase() {
  /**
   * Built on the first wallpaperDao() call. Kotlin's default lazy is synchronized, so concurrent
   * callers get one shared instance.
   */
  private val _wallpaperDao: Lazy<WallpaperDao> = lazy {
    WallpaperDao_Impl(this)
  }

  /**
   * Same lazy, single-instance rule as _wallpaperDao, for favoriteDao().
   */
  private val _favWallpaperDao: Lazy<FavWallpaperDao> = lazy {
    FavWallpaperDao_Impl(this)
  }

  /**
   * Registers both table names so that observers of either table are told about writes. The two
   * empty maps mean there are no shadow tables and no views to track.
   */
  override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this,
      emptyMap(), emptyMap(), "Wallpaper", "FavWallpaper")

  override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // Delegate(2) carries schema version 2. RoomOpenHelper compares it with the file's stored
    // version to choose between creating the tables, running migrations or doing a destructive
    // reset.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object :
        RoomOpenHelper.Delegate(2) {
      override fun createAllTables(db: SupportSQLiteDatabase) {
        // Both tables use identical columns. Every value is TEXT except isFavorite, an INTEGER
        // that holds the Boolean as 0 or 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Wallpaper` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `image` TEXT NOT NULL, `hdVariant` TEXT NOT NULL, `thumbVariant` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `locked` TEXT NOT NULL, `downloads` TEXT NOT NULL, `views` TEXT NOT NULL, `favorites` TEXT NOT NULL, `accountId` TEXT NOT NULL, `keywords` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `FavWallpaper` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `image` TEXT NOT NULL, `hdVariant` TEXT NOT NULL, `thumbVariant` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `locked` TEXT NOT NULL, `downloads` TEXT NOT NULL, `views` TEXT NOT NULL, `favorites` TEXT NOT NULL, `accountId` TEXT NOT NULL, `keywords` TEXT NOT NULL, `isFavorite` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Row 42 stores the identity hash. It must equal the first string passed to RoomOpenHelper
        // below, or opening the file reports a schema mismatch.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c864bf639ce392e4f0196e76368aac3f')")
      }

      // Drops both tables, which deletes all their rows, then notifies each registered callback of
      // the destructive migration.
      override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `Wallpaper`")
        db.execSQL("DROP TABLE IF EXISTS `FavWallpaper`")
        // mCallbacks is null when no callbacks were added, so the loop is skipped.
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onDestructiveMigration(db)
          }
        }
      }

      // Runs once for a newly created file, after createAllTables.
      override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      override fun onOpen(db: SupportSQLiteDatabase) {
        // The handle is stored and the tracker initialized before user callbacks run, so any query
        // a callback makes in onOpen finds a working database.
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      override fun onPreMigrate(db: SupportSQLiteDatabase) {
        // Removes FTS sync triggers before migration statements run.
        dropFtsSyncTriggers(db)
      }

      // Nothing needs restoring after a migration.
      override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      // Builds the expected TableInfo for each table and compares it with what read() finds in the
      // file. The first mismatch returns false along with the expected and found descriptions, and
      // Room reports that as an error.
      override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val _columnsWallpaper: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(13)
        // The arguments are name, declared type, notNull, primary-key position (1 for id, 0 for
        // every other column) and default value (none).
        _columnsWallpaper.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWallpaper.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWallpaper.put("image", TableInfo.Column("image", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWallpaper.put("hdVariant", TableInfo.Column("hdVariant", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWallpaper.put("thumbVariant", TableInfo.Column("thumbVariant", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWallpaper.put("categoryId", TableInfo.Column("categoryId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWallpaper.put("locked", TableInfo.Column("locked", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWallpaper.put("downloads", TableInfo.Column("downloads", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWallpaper.put("views", TableInfo.Column("views", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWallpaper.put("favorites", TableInfo.Column("favorites", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWallpaper.put("accountId", TableInfo.Column("accountId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWallpaper.put("keywords", TableInfo.Column("keywords", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsWallpaper.put("isFavorite", TableInfo.Column("isFavorite", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // No foreign keys or indices are expected. An index added by hand to the file would make
        // equals fail.
        val _foreignKeysWallpaper: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesWallpaper: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoWallpaper: TableInfo = TableInfo("Wallpaper", _columnsWallpaper,
            _foreignKeysWallpaper, _indicesWallpaper)
        val _existingWallpaper: TableInfo = read(db, "Wallpaper")
        // equals covers columns, foreign keys and indices. For example, a column renamed in the
        // file produces a false result that lists both versions.
        if (!_infoWallpaper.equals(_existingWallpaper)) {
          return RoomOpenHelper.ValidationResult(false, """
              |Wallpaper(com.evmelin.wallpaper.walls.and.paper.core.data.database.entities.Wallpaper).
              | Expected:
              |""".trimMargin() + _infoWallpaper + """
              |
              | Found:
              |""".trimMargin() + _existingWallpaper)
        }
        // Repeats the same check for FavWallpaper. It is reached only after Wallpaper has matched.
        val _columnsFavWallpaper: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(13)
        _columnsFavWallpaper.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavWallpaper.put("title", TableInfo.Column("title", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavWallpaper.put("image", TableInfo.Column("image", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavWallpaper.put("hdVariant", TableInfo.Column("hdVariant", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavWallpaper.put("thumbVariant", TableInfo.Column("thumbVariant", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFavWallpaper.put("categoryId", TableInfo.Column("categoryId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavWallpaper.put("locked", TableInfo.Column("locked", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavWallpaper.put("downloads", TableInfo.Column("downloads", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavWallpaper.put("views", TableInfo.Column("views", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavWallpaper.put("favorites", TableInfo.Column("favorites", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavWallpaper.put("accountId", TableInfo.Column("accountId", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavWallpaper.put("keywords", TableInfo.Column("keywords", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFavWallpaper.put("isFavorite", TableInfo.Column("isFavorite", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFavWallpaper: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesFavWallpaper: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(0)
        val _infoFavWallpaper: TableInfo = TableInfo("FavWallpaper", _columnsFavWallpaper,
            _foreignKeysFavWallpaper, _indicesFavWallpaper)
        val _existingFavWallpaper: TableInfo = read(db, "FavWallpaper")
        if (!_infoFavWallpaper.equals(_existingFavWallpaper)) {
          return RoomOpenHelper.ValidationResult(false, """
              |FavWallpaper(com.evmelin.wallpaper.walls.and.paper.core.data.database.entities.FavWallpaper).
              | Expected:
              |""".trimMargin() + _infoFavWallpaper + """
              |
              | Found:
              |""".trimMargin() + _existingFavWallpaper)
        }
        // Both tables matched, so the open continues.
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "c864bf639ce392e4f0196e76368aac3f", "ded599870be62a09f3f0701175b52365")
    // Names the file after config.name and attaches the callback, so the helper built by the
    // configured factory sends create, upgrade and open events through the delegate above.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  /**
   * No auto-migrations are declared, so version changes rely on the migrations supplied when the
   * database is built.
   */
  override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> = ArrayList()

  /**
   * Maps each DAO interface to the converter classes its implementation requires, so Room can
   * check them against the converters supplied at build time.
   */
  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
    _typeConvertersMap.put(WallpaperDao::class.java, WallpaperDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FavWallpaperDao::class.java, FavWallpaperDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Empty because no auto-migration specs are needed.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns the same cached instance on every call.
   */
  public override fun wallpaperDao(): WallpaperDao = _wallpaperDao.value

  /**
   * Returns the same cached instance on every call.
   */
  public override fun favoriteDao(): FavWallpaperDao = _favWallpaperDao.value
}
