/*
 * Converts FavWallpaper to and from a JSON object with one key per constructor parameter. fromJson
 * accepts keys in any order, rejects explicit nulls, skips unknown keys and records which keys
 * arrived in a bitmask. If all thirteen keys arrived, it calls the plain constructor. Otherwise a
 * cached reflective constructor fills in the missing ones from their declared defaults. toJson
 * writes every field in a fixed order.
 */
package com.evmelin.wallpaper.walls.and.paper.core.data.database.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class FavWallpaperJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FavWallpaper>() {
  /**
   * Option indices follow this list, so id is 0 and isFavorite is 12. The when branches and the
   * mask bits in fromJson depend on this order, so inserting a name means renumbering both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "image",
      "hdVariant", "thumbVariant", "categoryId", "locked", "downloads", "views", "favorites",
      "accountId", "keywords", "isFavorite")

  /**
   * One shared adapter decodes and encodes all twelve string fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Used only for isFavorite, the one non-string field.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isFavorite")

  /**
   * Caches the defaults constructor that reflection finds. Volatile makes a lookup done on one
   * thread visible to others, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<FavWallpaper>? = null

  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("FavWallpaper").append(')') }

  /**
   * Each known key sets its local and clears its bit in mask0. An explicit JSON null for any key
   * throws through Util.unexpectedNull instead of falling back to the default.
   */
  public override fun fromJson(reader: JsonReader): FavWallpaper {
    var id: String? = null
    var title: String? = null
    var image: String? = null
    var hdVariant: String? = null
    var thumbVariant: String? = null
    var categoryId: String? = null
    var locked: String? = null
    var downloads: String? = null
    var views: String? = null
    var favorites: String? = null
    var accountId: String? = null
    var keywords: String? = null
    // This false is never treated as a value on its own: unless key 12 arrives, bit 12 stays set
    // and the constructor applies the declared default.
    var isFavorite: Boolean? = false
    // -1 has all bits set, and a set bit n means parameter n is still absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for an unknown key.
      when (reader.selectName(options)) {
        0 -> {
          // id
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          // 0xfffffffe has only bit 0 clear, so this marks id as present. Each later branch clears
          // the next bit.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // title
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // image
          image = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "image",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // hdVariant
          hdVariant = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hdVariant",
              "hdVariant", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // thumbVariant
          thumbVariant = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("thumbVariant",
              "thumbVariant", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          // categoryId
          categoryId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("categoryId",
              "categoryId", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          // locked
          locked = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("locked", "locked",
              reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          // downloads
          downloads = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("downloads",
              "downloads", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          // views
          views = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("views", "views",
              reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          // favorites
          favorites = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("favorites",
              "favorites", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          // accountId
          accountId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("accountId",
              "accountId", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          // keywords
          keywords = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("keywords",
              "keywords", reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          // isFavorite
          isFavorite = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isFavorite",
              "isFavorite", reader)
          // This is the last bit, so once all thirteen keys have arrived the mask equals
          // 0xffffe000.
          mask0 = mask0 and 0xffffefff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value leaves the reader at the next name, so extra keys do not break
          // parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equality means bits 0 to 12 are all clear, so every key appeared, and a repeated key simply
    // overwrites. The casts hold because each value was null-checked when read.
    if (mask0 == 0xffffe000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return FavWallpaper(
        id = id as String,
        title = title as String,
        image = image as String,
        hdVariant = hdVariant as String,
        thumbVariant = thumbVariant as String,
        categoryId = categoryId as String,
        locked = locked as String,
        downloads = downloads as String,
        views = views as String,
        favorites = favorites as String,
        accountId = accountId as String,
        keywords = keywords as String,
        isFavorite = isFavorite as Boolean
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<FavWallpaper> = this.constructorRef ?:
          FavWallpaper::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, Boolean::class.javaPrimitiveType,  Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The synthetic constructor takes the values, then the mask, then a null marker, and for
      // each set bit it uses the declared default instead of the passed value. Example: JSON with
      // only id and title gives mask0 = 0xfffffffc, so the other ten strings become empty and
      // isFavorite becomes false.
      return localConstructor.newInstance(
          id,
          title,
          image,
          hdVariant,
          thumbVariant,
          categoryId,
          locked,
          downloads,
          views,
          favorites,
          accountId,
          keywords,
          isFavorite,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: FavWallpaper?) {
    // A null value throws instead of writing JSON null; nullable use needs the adapter wrapped
    // with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes all thirteen keys, named as in options, so fromJson reads this output back through
    // the direct constructor path.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("image")
    stringAdapter.toJson(writer, value_.image)
    writer.name("hdVariant")
    stringAdapter.toJson(writer, value_.hdVariant)
    writer.name("thumbVariant")
    stringAdapter.toJson(writer, value_.thumbVariant)
    writer.name("categoryId")
    stringAdapter.toJson(writer, value_.categoryId)
    writer.name("locked")
    stringAdapter.toJson(writer, value_.locked)
    writer.name("downloads")
    stringAdapter.toJson(writer, value_.downloads)
    writer.name("views")
    stringAdapter.toJson(writer, value_.views)
    writer.name("favorites")
    stringAdapter.toJson(writer, value_.favorites)
    writer.name("accountId")
    stringAdapter.toJson(writer, value_.accountId)
    writer.name("keywords")
    stringAdapter.toJson(writer, value_.keywords)
    writer.name("isFavorite")
    booleanAdapter.toJson(writer, value_.isFavorite)
    writer.endObject()
  }
}
