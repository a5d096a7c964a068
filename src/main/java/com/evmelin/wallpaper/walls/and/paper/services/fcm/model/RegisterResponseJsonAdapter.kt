/*
 * Converts RegisterResponse to and from a JSON object holding one string field, code. Reading
 * records in a bitmask whether code appeared, so an absent code takes the class default; writing
 * always emits code.
 */
package com.evmelin.wallpaper.walls.and.paper.services.fcm.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class RegisterResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RegisterResponse>() {
  /**
   * selectName returns 0 for "code" and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "code")

  /**
   * Found by reflection on first need, then reused; volatile so threads see the stored value.
   */
  @Volatile
  private var cachedConstructor: Constructor<RegisterResponse>? = null

  override fun fromJson(reader: JsonReader): RegisterResponse {
    var code: String? = null
    // All bits start set, and bit 0 stays set while code is absent: {} keeps -1, while
    // {"code":"x"} gives 0xfffffffe.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null fails rather than using the default.
            code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return if (mask0 == 0xfffffffe.toInt()) {
      RegisterResponse(
        code = code as String
      )
    } else {
      // Bit 0 set in the mask makes this constructor fill code with "0"; the trailing null fills
      // its marker parameter.
      val localConstructor: Constructor<RegisterResponse> = this.cachedConstructor ?:
          RegisterResponse::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.cachedConstructor = it }
      localConstructor.newInstance(
          code,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: RegisterResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value.code)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("RegisterResponse").append(')')
    }
}
