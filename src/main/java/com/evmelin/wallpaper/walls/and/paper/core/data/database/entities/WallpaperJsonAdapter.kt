/*
 * Turns one JSON object into a Wallpaper and writes a Wallpaper back out as a JSON object of
 * thirteen fields. fromJson reads keys in any order, stores each recognised value in a local and
 * clears one bit in an int mask per key. After the object closes, the mask decides which path
 * builds the result. If every key was present, the primary constructor is called. Otherwise a
 * reflective constructor is called, which takes the mask and is cached in constructorRef. toJson
 * ignores the mask and always writes all thirteen keys.
 */
package com.evmelin.wallpaper.walls.and.paper.core.data.database.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WallpaperJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Wallpaper>() {
  /**
   * selectName returns the index of a name in this list, and index i is tied to bit i of the mask,
   * so reordering or adding names means changing the when branches, the mask constants and the
   * full-mask check together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "image",
      "hdVariant", "thumbVariant", "categoryId", "locked", "downloads", "views", "favorites",
      "accountId", "keywords", "isFavorite")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isFavorite")

  /**
   * Looked up only the first time an object arrives with a key missing, then reused. Concurrent
   * first calls may each look it up before one of them stores it.
   */
  @Volatile
  private var constructorRef: Constructor<Wallpaper>? = null

  override fun fromJson(reader: JsonReader): Wallpaper {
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
    // Starts as false, not null, and is still passed to the reflective constructor when the key is
    // absent.
    var isFavorite: Boolean? = false
    // All 32 bits start set and each recognised key clears its own low bit, so any low bit still
    // set after the loop marks a field absent from the JSON.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys (-1) are skipped together with their value. A repeated key overwrites the
      // earlier value, and its bit simply stays cleared.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }

        0 -> {
          // An explicit JSON null for this or any other field throws the exception built by
          // Util.unexpectedNull instead of storing null.
          id = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("id", "id", reader)
          // 0xfffffffe clears bit 0; the later branches clear bits 1 through 12 in the same way.
          mask = mask and 0xfffffffe.toInt()
        }

        1 -> {
          title = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("title", "title", reader)
          mask = mask and 0xfffffffd.toInt()
        }

        2 -> {
          image = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("image", "image", reader)
          mask = mask and 0xfffffffb.toInt()
        }

        3 -> {
          hdVariant = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("hdVariant", "hdVariant", reader)
          mask = mask and 0xfffffff7.toInt()
        }

        4 -> {
          thumbVariant = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("thumbVariant", "thumbVariant", reader)
          mask = mask and 0xffffffef.toInt()
        }

        5 -> {
          categoryId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("categoryId", "categoryId", reader)
          mask = mask and 0xffffffdf.toInt()
        }

        6 -> {
          locked = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("locked", "locked", reader)
          mask = mask and 0xffffffbf.toInt()
        }

        7 -> {
          downloads = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("downloads", "downloads", reader)
          mask = mask and 0xffffff7f.toInt()
        }

        8 -> {
          views = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("views", "views", reader)
          mask = mask and 0xfffffeff.toInt()
        }

        9 -> {
          favorites = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("favorites", "favorites", reader)
          mask = mask and 0xfffffdff.toInt()
        }

        10 -> {
          accountId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("accountId", "accountId", reader)
          mask = mask and 0xfffffbff.toInt()
        }

        11 -> {
          keywords = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("keywords", "keywords", reader)
          mask = mask and 0xfffff7ff.toInt()
        }

        12 -> {
          isFavorite = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("isFavorite", "isFavorite", reader)
          mask = mask and 0xffffefff.toInt()
        }
      }
    }
    reader.endObject()
    // With all thirteen keys read, bits 0 to 12 are clear, giving 0xffffe000. If only isFavorite
    // is missing, bit 12 stays set (0xfffff000), so the reflective path below is taken.
    return if (mask == 0xffffe000.toInt()) {
      Wallpaper(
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
        isFavorite = isFavorite!!
      )
    } else {
      // The signature is the thirteen field types plus an int mask and a marker, the shape of
      // Kotlin's default-argument constructor, where a set bit means the parameter takes its
      // declared default.
      val localConstructor: Constructor<Wallpaper> = this.constructorRef ?:
          Wallpaper::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Absent strings go in as null and an absent isFavorite as false; their set mask bits tell
      // the constructor to replace those slots. The trailing null fills the marker parameter.
      localConstructor.newInstance(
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
        mask,
        null
      )
    }
  }

  /**
   * A null value throws rather than writing JSON null. Otherwise keys are written in the same
   * order as options.
   */
  override fun toJson(writer: JsonWriter, value: Wallpaper?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("image")
    stringAdapter.toJson(writer, value.image)
    writer.name("hdVariant")
    stringAdapter.toJson(writer, value.hdVariant)
    writer.name("thumbVariant")
    stringAdapter.toJson(writer, value.thumbVariant)
    writer.name("categoryId")
    stringAdapter.toJson(writer, value.categoryId)
    writer.name("locked")
    stringAdapter.toJson(writer, value.locked)
    writer.name("downloads")
    stringAdapter.toJson(writer, value.downloads)
    writer.name("views")
    stringAdapter.toJson(writer, value.views)
    writer.name("favorites")
    stringAdapter.toJson(writer, value.favorites)
    writer.name("accountId")
    stringAdapter.toJson(writer, value.accountId)
    writer.name("keywords")
    stringAdapter.toJson(writer, value.keywords)
    writer.name("isFavorite")
    booleanAdapter.toJson(writer, value.isFavorite)
    writer.endObject()
  }

  /**
   * The capacity of 31 is exactly the length of "GeneratedJsonAdapter(Wallpaper)".
   */
  override fun toString(): String = buildString(31) {
    append("GeneratedJsonAdapter(").append("Wallpaper").append(')')
  }
}
