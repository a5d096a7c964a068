/*
 * Converts SearchResponseDto to and from a JSON object holding three strings and a list of
 * WallpapersResponseDto. fromJson tracks present keys with bits in an int mask, accepting null for
 * every field. A complete object goes to the primary constructor; a partial one goes to a
 * reflective constructor that is cached after the first lookup. The content list is handed to a
 * list adapter that Moshi builds for the element type.
 */
package com.evmelin.wallpaper.walls.and.paper.core.domain.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchResponseDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SearchResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "icon", "content_type",
      "content")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Built from the parameterized type List<WallpapersResponseDto>, so each element is read and
   * written by whatever adapter Moshi resolves for WallpapersResponseDto.
   */
  private val listOfWallpapersResponseDtoAdapter:
      JsonAdapter<List<WallpapersResponseDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, WallpapersResponseDto::class.java),
      emptySet(), "content")

  @Volatile
  private var constructorRef: Constructor<SearchResponseDto>? = null

  override fun fromJson(reader: JsonReader): SearchResponseDto {
    var title: String? = null
    var icon: String? = null
    var contentType: String? = null
    var content: List<WallpapersResponseDto>? = null
    // Bits 0 to 3 follow the options order: title, icon, content_type, content.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }

        0 -> {
          title = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }

        1 -> {
          icon = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }

        2 -> {
          contentType = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }

        3 -> {
          // A JSON null here is stored as null, and the bit is still cleared.
          content = listOfWallpapersResponseDtoAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    // All four keys present gives 0xfffffff0. A response lacking icon keeps bit 1 set (0xfffffff2)
    // and is built reflectively.
    return if (mask == 0xfffffff0.toInt()) {
      SearchResponseDto(
        title = title,
        icon = icon,
        contentType = contentType,
        content = content
      )
    } else {
      // The parameters are three Strings, the erased List, the int mask and the marker; set bits
      // make the constructor use declared defaults.
      val localConstructor: Constructor<SearchResponseDto> = this.constructorRef ?:
          SearchResponseDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
        title,
        icon,
        contentType,
        content,
        mask,
        null
      )
    }
  }

  /**
   * Rejects a null value; otherwise all four keys are written, with content serialised through the
   * list adapter.
   */
  override fun toJson(writer: JsonWriter, value: SearchResponseDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("icon")
    stringAdapter.toJson(writer, value.icon)
    writer.name("content_type")
    stringAdapter.toJson(writer, value.contentType)
    writer.name("content")
    listOfWallpapersResponseDtoAdapter.toJson(writer, value.content)
    writer.endObject()
  }

  /**
   * The capacity of 39 is the length of "GeneratedJsonAdapter(SearchResponseDto)".
   */
  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("SearchResponseDto").append(')')
  }
}
