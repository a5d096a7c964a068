/*
 * Reads and writes WallpapersResponseDto as a JSON object through Moshi. fromJson matches each
 * name against a fixed option table, reads every known value with one shared string adapter, and
 * records in a bitmask which fields appeared. If all twelve appeared it calls the primary
 * constructor; otherwise it calls the default-argument constructor, which it finds once by
 * reflection and caches. toJson writes all twelve names in a fixed order.
 */
package com.evmelin.wallpaper.walls.and.paper.core.domain.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WallpapersResponseDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WallpapersResponseDto>() {
  /**
   * The order here must match the when branches in fromJson, because selectName returns the
   * matched name's position; for example, index 3 is "hd_variant" and is stored in hdVariant.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "image",
      "hd_variant", "thumb_variant", "category_id", "locked", "downloads", "views", "favorites",
      "accountId", "keywords")

  /**
   * One adapter is reused for all twelve properties because each is a String?.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "id")

  @Volatile
  private var constructorRef: Constructor<WallpapersResponseDto>? = null

  override fun fromJson(reader: JsonReader): WallpapersResponseDto {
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
    // All bits start set, and each field read clears its own bit, so a bit still set in the low
    // twelve marks a field that was absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // id
        0 -> {
          id = stringAdapter.fromJson(reader)
          // A present key clears its bit even when its value is JSON null, so an explicit null and
          // a missing key both end up as null.
          mask0 = mask0 and 0x1.inv()
        }
        // title
        1 -> {
          title = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        // image
        2 -> {
          image = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        // hdVariant
        3 -> {
          hdVariant = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        // thumbVariant
        4 -> {
          thumbVariant = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        // categoryId
        5 -> {
          categoryId = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        // locked
        6 -> {
          locked = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        // downloads
        7 -> {
          downloads = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        // views
        8 -> {
          views = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        // favorites
        9 -> {
          favorites = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        // accountId
        10 -> {
          accountId = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x400.inv()
        }
        // keywords
        11 -> {
          keywords = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x800.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name and its value, whatever shape it has, are both consumed, so extra fields are
          // ignored rather than failing the parse.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // ~0xFFF has only the low twelve bits clear; if only id and title were read, mask0 is ~0x3,
    // this test fails, and the other ten fields take their defaults.
    if (mask0 == 0x00000FFF.inv()) {
      return WallpapersResponseDto(
        id = id,
        title = title,
        image = image,
        hdVariant = hdVariant,
        thumbVariant = thumbVariant,
        categoryId = categoryId,
        locked = locked,
        downloads = downloads,
        views = views,
        favorites = favorites,
        accountId = accountId,
        keywords = keywords
      )
    } else {
      // The signature is the twelve Strings, then the Int mask that selects which arguments get
      // defaults, then the marker parameter, which is passed null.
      val localConstructor: Constructor<WallpapersResponseDto> = this.constructorRef ?:
          WallpapersResponseDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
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
        mask0,
        null
      )
    }
  }

  /**
   * A null value throws here; nullable values need nullSafe(). Null fields are written or dropped
   * according to the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: WallpapersResponseDto?) {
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
    writer.name("hd_variant")
    stringAdapter.toJson(writer, value.hdVariant)
    writer.name("thumb_variant")
    stringAdapter.toJson(writer, value.thumbVariant)
    writer.name("category_id")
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
    writer.endObject()
  }

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("WallpapersResponseDto").append(')') }
}
