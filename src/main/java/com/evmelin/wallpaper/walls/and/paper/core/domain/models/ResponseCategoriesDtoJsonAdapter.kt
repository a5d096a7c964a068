/*
 * Reads and writes ResponseCategoriesDto as a JSON object with five string fields, two of them
 * under snake_case keys. fromJson records which keys appeared by clearing bits in an int mask. If
 * all five appeared, it calls the primary constructor; otherwise it calls a reflective constructor
 * that takes the mask, cached in constructorRef. Unlike the Wallpaper adapter, explicit JSON nulls
 * are stored as they are.
 */
package com.evmelin.wallpaper.walls.and.paper.core.domain.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ResponseCategoriesDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ResponseCategoriesDto>() {
  /**
   * The JSON names differ from the Kotlin properties for wallpaper_count and ads_link. The index
   * of each name here is the mask bit its branch clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "thumbnail",
      "wallpaper_count", "ads_link")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  @Volatile
  private var constructorRef: Constructor<ResponseCategoriesDto>? = null

  override fun fromJson(reader: JsonReader): ResponseCategoriesDto {
    var id: String? = null
    var title: String? = null
    var thumbnail: String? = null
    var wallpaperCount: String? = null
    var adsLink: String? = null
    // Every key that appears clears its bit, including keys whose value is null.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }

        0 -> {
          // A null from the reader is kept, and because the bit is still cleared, an explicit null
          // overrides any default the constructor would otherwise supply.
          id = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }

        1 -> {
          title = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }

        2 -> {
          thumbnail = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }

        3 -> {
          wallpaperCount = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }

        4 -> {
          adsLink = stringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
      }
    }
    reader.endObject()
    // Five keys read leave bits 0 to 4 clear: 0xffffffe0. Without ads_link, bit 4 stays set,
    // giving 0xfffffff0, and the object is built reflectively.
    return if (mask == 0xffffffe0.toInt()) {
      ResponseCategoriesDto(
        id = id,
        title = title,
        thumbnail = thumbnail,
        wallpaperCount = wallpaperCount,
        adsLink = adsLink
      )
    } else {
      // The signature is five Strings plus the int mask and marker; set bits select the declared
      // defaults for keys that never appeared.
      val localConstructor: Constructor<ResponseCategoriesDto> = this.constructorRef ?:
          ResponseCategoriesDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      localConstructor.newInstance(
        id,
        title,
        thumbnail,
        wallpaperCount,
        adsLink,
        mask,
        null
      )
    }
  }

  /**
   * Throws on a null value; each field is written under its JSON name, including the snake_case
   * ones.
   */
  override fun toJson(writer: JsonWriter, value: ResponseCategoriesDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("thumbnail")
    stringAdapter.toJson(writer, value.thumbnail)
    writer.name("wallpaper_count")
    stringAdapter.toJson(writer, value.wallpaperCount)
    writer.name("ads_link")
    stringAdapter.toJson(writer, value.adsLink)
    writer.endObject()
  }

  /**
   * The capacity of 43 matches the 43 characters of "GeneratedJsonAdapter(ResponseCategoriesDto)".
   */
  override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(").append("ResponseCategoriesDto").append(')')
  }
}
