/*
 * Converts Categories to and from JSON objects through Moshi. fromJson reads keys in any order,
 * matches them through options to a per-field string adapter, and records in localMask which of
 * the five fields appeared. When all five appeared it calls the normal constructor; otherwise it
 * passes the mask to the Kotlin default-arguments constructor, looked up once by reflection and
 * kept in cachedConstructor, so absent fields take their declared defaults. toJson writes all five
 * fields in declaration order.
 */
package com.evmelin.wallpaper.walls.and.paper.feature.home.domain.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CategoriesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Categories>() {
    /**
     * The position of each name here is the index selectName returns, so the when branches 0 to 4
     * depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "thumbnail",
            "wallpaperCount", "adsLink")

    /**
     * One non-null adapter serves id, title and thumbnail.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    /**
     * Serves wallpaperCount and adsLink, the two fields that accept JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "wallpaperCount")

    /**
     * Volatile so a constructor stored by one thread is visible to others; concurrent first calls
     * may each look it up and store it.
     */
    @Volatile
    private var cachedConstructor: Constructor<Categories>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(Categories)")
    }

    override fun fromJson(reader: JsonReader): Categories {
        var id: String? = null
        var title: String? = null
        var thumbnail: String? = null
        var wallpaperCount: String? = null
        var adsLink: String? = null
        // Starts with all bits set; bit n is cleared once the n-th parameter is read, so a bit
        // still set means the key was absent and its default applies.
        var localMask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A key that is present with a null value fails here instead of falling back
                    // to the default; only an absent key gets the empty-string default.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                    localMask = localMask and 0x00000001.inv()
                }
                1 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                    localMask = localMask and 0x00000002.inv()
                }
                2 -> {
                    thumbnail = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("thumbnail", "thumbnail",
          reader)
                    localMask = localMask and 0x00000004.inv()
                }
                3 -> {
                    // An explicit JSON null clears the bit and stays null, so it does not become
                    // the empty-string default.
                    wallpaperCount = nullableStringAdapter.fromJson(reader)
                    localMask = localMask and 0x00000008.inv()
                }
                4 -> {
                    adsLink = nullableStringAdapter.fromJson(reader)
                    localMask = localMask and 0x00000010.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 is -1 with the low five bits cleared, meaning every key was seen. The casts
        // below cannot fail because each bit is cleared only after a non-null value was assigned.
        // Example: JSON with only id and title leaves 0xfffffffc, so the else branch runs and the
        // other three fields get defaults.
        if (localMask == 0xffffffe0.toInt()) {
            // All parameters have been seen

            return Categories(
                id = id as String,
                title = title as String,
                thumbnail = thumbnail as String,
                wallpaperCount = wallpaperCount,
                adsLink = adsLink
            )
        } else {
            // At least one parameter is missing or nullable so use reflection
            @Suppress("UNCHECKED_CAST")
            var localConstructor = cachedConstructor
            // Parameter list is the five String fields, then the Int mask and the marker type,
            // matching Kotlin's default-arguments constructor.
            if (localConstructor == null) {
                localConstructor = Categories::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                )
                cachedConstructor = localConstructor
            }
            // Unread fields are passed as null and replaced by their defaults because their bits
            // are still set; the trailing null fills the marker parameter.
            return localConstructor.newInstance(
                id,
                title,
                thumbnail,
                wallpaperCount,
                adsLink,
                localMask,
                null
            )
        }
    }

    /**
     * Rejects a null value; otherwise writes every field in declaration order, using the same
     * adapters as fromJson.
     */
    override fun toJson(writer: JsonWriter, value_: Categories?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("thumbnail")
        stringAdapter.toJson(writer, value_.thumbnail)
        writer.name("wallpaperCount")
        nullableStringAdapter.toJson(writer, value_.wallpaperCount)
        writer.name("adsLink")
        nullableStringAdapter.toJson(writer, value_.adsLink)
        writer.endObject()
    }
}
