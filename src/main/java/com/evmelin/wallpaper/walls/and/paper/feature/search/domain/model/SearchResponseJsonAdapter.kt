/*
 * Converts SearchResponse objects to and from JSON with the members title, icon, contentType and
 * content. The content member is a list of WallpapersResponse, handled by the adapter Moshi
 * supplies for that list type. Reading clears one mask bit per member found. If all four members
 * appear, the constructor is called directly; otherwise a cached reflective constructor receives
 * the mask, and missing members take the data class defaults of empty strings or an empty list.
 * Writing always emits all four members.
 */
package com.evmelin.wallpaper.walls.and.paper.feature.search.domain.model

import com.evmelin.wallpaper.walls.and.paper.feature.home.domain.models.WallpapersResponse
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SearchResponseJsonAdapter(moshi: Moshi) :
        JsonAdapter<SearchResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("title", "icon",
            "contentType", "content")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "title")

    /**
     * The list type is built with Types.newParameterizedType so that Moshi resolves an adapter for
     * List<WallpapersResponse>, which reads and writes each element with the element type's
     * adapter.
     */
    private val listAdapter: JsonAdapter<List<WallpapersResponse>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    WallpapersResponse::class.java), emptySet(), "content")

    @Volatile
    private var cachedConstructor: Constructor<SearchResponse>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("SearchResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): SearchResponse {
        var title: String? = null
        var icon: String? = null
        var contentType: String? = null
        var content: List<WallpapersResponse>? = null
        // Bits 0 to 3 track title, icon, contentType and content in options order, and a bit still
        // set after the loop means that member was absent.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    title = this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("title", "title", reader)
                    mask = mask and (1.inv())
                }
                1 -> {
                    icon = this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("icon", "icon", reader)
                    mask = mask and (1 shl 1).inv()
                }
                2 -> {
                    contentType = this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("contentType", "contentType",
                                    reader)
                    mask = mask and (1 shl 2).inv()
                }
                3 -> {
                    // A null content member throws instead of becoming an empty list; only a
                    // missing member gets the default.
                    content = this.listAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("content", "content", reader)
                    mask = mask and (1 shl 3).inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 means the four low bits are all clear. Without icon, bit 1 stays set, the
        // mask is 0xfffffff2, and the reflective path gives icon its default empty string.
        if (mask == 0xfffffff0.toInt()) {
            // Every property was present, so the primary constructor can be called directly
            @Suppress("UNCHECKED_CAST")
            return SearchResponse(
                title = title as String,
                icon = icon as String,
                contentType = contentType as String,
                content = content as List<WallpapersResponse>
            )
        }
        // Reflection fallback
        val localConstructor: Constructor<SearchResponse> = this.cachedConstructor
                ?: SearchResponse::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, List::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.cachedConstructor = it
                }
        // Absent members are passed as null, and the set mask bits make the constructor substitute
        // the defaults, so content becomes an empty list and missing strings become empty.
        return localConstructor.newInstance(
            title,
            icon,
            contentType,
            content,
            mask,
            /* DefaultConstructorMarker */ null
        )
    }

    /**
     * All four members are written in a fixed order, and a null value is rejected with a hint to
     * use nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: SearchResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        this.stringAdapter.toJson(writer, value.title)
        writer.name("icon")
        this.stringAdapter.toJson(writer, value.icon)
        writer.name("contentType")
        this.stringAdapter.toJson(writer, value.contentType)
        writer.name("content")
        this.listAdapter.toJson(writer, value.content)
        writer.endObject()
    }
}
