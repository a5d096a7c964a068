/*
 * Converts WallpapersResponse objects to and from JSON objects with thirteen named members, all
 * strings except the boolean isFavorite. Reading walks the object once and matches each name
 * against a fixed list. It stores each value in a local and clears that member's bit in an int
 * mask. Afterwards the mask decides whether the constructor is called directly or through a
 * reflectively found constructor that takes the mask. Writing emits every property in a fixed
 * order, and the only state kept between calls is the cached constructor.
 */
package com.evmelin.wallpaper.walls.and.paper.feature.home.domain.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class WallpapersResponseJsonAdapter(moshi: Moshi) :
        JsonAdapter<WallpapersResponse>() {

    /**
     * The position in this list is the index selectName returns, and each index is also the bit
     * number cleared in fromJson, so this order, the when branches and the constructor argument
     * order must stay aligned.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title",
            "image", "hdVariant", "thumbVariant", "categoryId", "locked", "downloads",
            "views", "favorites", "accountId", "keywords", "isFavorite")

    /**
     * One String adapter serves every string property below, not only id.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "isFavorite")

    @Volatile
    private var cachedConstructor: Constructor<WallpapersResponse>? = null

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("WallpapersResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): WallpapersResponse {
        // This false is only a placeholder: when isFavorite is absent its mask bit stays set, so
        // the reflective path below is taken instead of the direct constructor.
        var isFavorite: Boolean = false
        reader.beginObject()
        var id: String? = null
        // All 32 bits start set, and reading the property at option index i clears bit i, so a low
        // bit still set after the loop means that property never appeared.
        var mask = -1
        var title: String? = null
        var keywords: String? = null
        var image: String? = null
        var hdVariant: String? = null
        var thumbVariant: String? = null
        var categoryId: String? = null
        var locked: String? = null
        var downloads: String? = null
        var views: String? = null
        var favorites: String? = null
        var accountId: String? = null
        while (reader.hasNext()) {
            // If a name is repeated in the object, the later value overwrites the earlier one; its
            // bit is already clear, so the mask does not change.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well as the name leaves the reader at the next name,
                    // whatever nesting the unknown value has.
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws here instead of being treated as absent, so a
                    // null member never falls back to a default.
                    id = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                    // 1.inv() equals (1 shl 0).inv(): it clears bit 0, the bit for id.
                    mask = mask and (1.inv())
                }
                1 -> {
                    title = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                    mask = mask and (1 shl 1).inv()
                }
                2 -> {
                    image = this.stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("image", "image", reader)
                    mask = mask and (1 shl 2).inv()
                }
                3 -> {
                    hdVariant = this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("hdVariant", "hdVariant",
                                    reader)
                    mask = mask and (1 shl 3).inv()
                }
                4 -> {
                    thumbVariant = this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("thumbVariant",
                                    "thumbVariant", reader)
                    mask = mask and (1 shl 4).inv()
                }
                5 -> {
                    categoryId = this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("categoryId", "categoryId",
                                    reader)
                    mask = mask and (1 shl 5).inv()
                }
                6 -> {
                    locked = this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("locked", "locked", reader)
                    mask = mask and (1 shl 6).inv()
                }
                7 -> {
                    downloads = this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("downloads", "downloads", reader)
                    mask = mask and (1 shl 7).inv()
                }
                8 -> {
                    views = this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("views", "views", reader)
                    mask = mask and (1 shl 8).inv()
                }
                9 -> {
                    favorites = this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("favorites", "favorites",
                                    reader)
                    mask = mask and (1 shl 9).inv()
                }
                10 -> {
                    accountId = this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("accountId", "accountId",
                                    reader)
                    mask = mask and (1 shl 10).inv()
                }
                11 -> {
                    keywords = this.stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("keywords", "keywords", reader)
                    mask = mask and (1 shl 11).inv()
                }
                12 -> {
                    isFavorite = this.booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isFavorite", "isFavorite",
                                    reader)
                    mask = mask and (1 shl 12).inv()
                }
            }
        }
        reader.endObject()
        // 0xffffe000 is the mask with bits 0 through 12 all cleared, meaning all thirteen members
        // were read. If only keywords (bit 11) is missing, the mask is 0xffffe800, this test fails
        // and the reflective path runs.
        if (mask == 0xffffe000.toInt()) {
            // Every property was present, so the primary constructor can be called directly
            @Suppress("UNCHECKED_CAST")
            return WallpapersResponse(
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
                isFavorite = isFavorite
            )
        }
        // Reflection fallback
        val localConstructor: Constructor<WallpapersResponse> = this.cachedConstructor
                ?: WallpapersResponse::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // Storing the constructor means getDeclaredConstructor runs only while nothing
                    // has been cached yet.
                    this.cachedConstructor = it
                }
        // The arguments follow the parameter types listed above: the twelve strings and the
        // boolean, then the mask, whose set bits tell Kotlin's default-argument constructor which
        // parameters to replace with their defaults, then null for the marker parameter. Missing
        // strings arrive here as null and depend on those set bits.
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
            mask,
            /* DefaultConstructorMarker */ null
        )
    }

    /**
     * Every property, including isFavorite, is written in the same order as options, and none is
     * ever omitted, so reading this output back takes the direct constructor path.
     */
    override fun toJson(writer: JsonWriter, value: WallpapersResponse?) {
        if (value == null) {
            // A null value is rejected, and the message points callers to nullSafe() for writing
            // JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value.id)
        writer.name("title")
        this.stringAdapter.toJson(writer, value.title)
        writer.name("image")
        this.stringAdapter.toJson(writer, value.image)
        writer.name("hdVariant")
        this.stringAdapter.toJson(writer, value.hdVariant)
        writer.name("thumbVariant")
        this.stringAdapter.toJson(writer, value.thumbVariant)
        writer.name("categoryId")
        this.stringAdapter.toJson(writer, value.categoryId)
        writer.name("locked")
        this.stringAdapter.toJson(writer, value.locked)
        writer.name("downloads")
        this.stringAdapter.toJson(writer, value.downloads)
        writer.name("views")
        this.stringAdapter.toJson(writer, value.views)
        writer.name("favorites")
        this.stringAdapter.toJson(writer, value.favorites)
        writer.name("accountId")
        this.stringAdapter.toJson(writer, value.accountId)
        writer.name("keywords")
        this.stringAdapter.toJson(writer, value.keywords)
        writer.name("isFavorite")
        this.booleanAdapter.toJson(writer, value.isFavorite)
        writer.endObject()
    }
}
