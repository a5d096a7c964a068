/*
 * Converts HomeNavModel to and from JSON through Moshi, delegating each field to an adapter
 * obtained from the Moshi instance. fromJson reads keys in any order and fails on a null value for
 * any non-nullable field. localMask records only whether categoryId and isSearch appeared, since
 * those are the only parameters with defaults; the five required fields are checked for absence
 * after the loop and throw in either construction path. If either optional key is missing,
 * construction goes through the cached reflective default-arguments constructor. toJson writes all
 * seven fields.
 */
package com.evmelin.wallpaper.walls.and.paper.feature.home.domain.models

import com.evmelin.wallpaper.walls.and.paper.core.utils.TabType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HomeNavModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HomeNavModel>() {
    /**
     * Indices of these names are what selectName returns, so the when branches 0 to 6 depend on
     * this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("page", "items", "selectedItem",
            "index", "tabType", "categoryId", "isSearch")

    /**
     * Shared by page and index.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "page")

    /**
     * The element type is passed as a parameterized List type so Moshi resolves a
     * WallpapersResponse adapter for each element.
     */
    private val itemsAdapter: JsonAdapter<List<WallpapersResponse>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, WallpapersResponse::class.java),
            emptySet(), "items")

    private val selectedItemAdapter: JsonAdapter<WallpapersResponse> =
            moshi.adapter(WallpapersResponse::class.java, emptySet(), "selectedItem")

    private val tabTypeAdapter: JsonAdapter<TabType> = moshi.adapter(TabType::class.java,
            emptySet(), "tabType")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "categoryId")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "isSearch")

    @Volatile
    private var cachedConstructor: Constructor<HomeNavModel>? = null

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(HomeNavModel)")
    }

    override fun fromJson(reader: JsonReader): HomeNavModel {
        var page: Int? = null
        var items: List<WallpapersResponse>? = null
        var selectedItem: WallpapersResponse? = null
        var index: Int? = null
        var tabType: TabType? = null
        var categoryId: String? = null
        // Starts as false rather than null so the reflective path receives a non-null value for
        // the primitive Boolean parameter when the key is absent; the constructor then applies its
        // own default because bit 6 stays set.
        var isSearch: Boolean? = false
        // Only bit 5 (categoryId) and bit 6 (isSearch) are ever cleared here.
        var localMask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Required fields leave the mask untouched: a null value throws here, and an
                    // absent key throws missingProperty after the loop.
                    page = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page", "page",
                        reader)
                }
                1 -> {
                    items = itemsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
                        "items", reader)
                }
                2 -> {
                    selectedItem = selectedItemAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("selectedItem", "selectedItem", reader)
                }
                3 -> {
                    index = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("index",
                        "index", reader)
                }
                4 -> {
                    tabType = tabTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tabType",
                        "tabType", reader)
                }
                5 -> {
                    categoryId = nullableStringAdapter.fromJson(reader)
                    // An explicit null clears the bit and yields null, the same value as the
                    // default.
                    localMask = localMask and 0x00000020.inv()
                }
                6 -> {
                    isSearch = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSearch",
                        "isSearch", reader)
                    localMask = localMask and 0x00000040.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffff9f is -1 with bits 5 and 6 cleared, so this branch runs only when both
        // categoryId and isSearch appeared. Example: JSON lacking only categoryId leaves
        // 0xffffffdf and takes the reflective path. isSearch!! cannot fail because bit 6 is
        // cleared only after a non-null read.
        if (localMask == 0xffffff9f.toInt()) {
            // All parameters have been seen

            return HomeNavModel(
                page = page ?: throw Util.missingProperty("page", "page", reader),
                items = items ?: throw Util.missingProperty("items", "items", reader),
                selectedItem = selectedItem ?: throw Util.missingProperty("selectedItem",
                        "selectedItem", reader),
                index = index ?: throw Util.missingProperty("index", "index", reader),
                tabType = tabType ?: throw Util.missingProperty("tabType", "tabType", reader),
                categoryId = categoryId,
                isSearch = isSearch!!
            )
        } else {
            // At least one parameter is missing or nullable so use reflection
            @Suppress("UNCHECKED_CAST")
            var localConstructor = cachedConstructor
            if (localConstructor == null) {
                // Types must follow HomeNavModel's parameters in order and kind, Int::class.java
                // being primitive int, followed by the Int mask and the marker type.
                localConstructor = HomeNavModel::class.java.getDeclaredConstructor(
                    Int::class.java,
                    List::class.java,
                    WallpapersResponse::class.java,
                    Int::class.java,
                    TabType::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                )
                cachedConstructor = localConstructor
            }
            // Required values are still checked before the call, so an absent page throws here
            // too. Bits 0 to 4 remain set in localMask, but those parameters have no defaults, so
            // the values passed are used.
            return localConstructor.newInstance(
                page ?: throw Util.missingProperty("page", "page", reader),
                items ?: throw Util.missingProperty("items", "items", reader),
                selectedItem ?: throw Util.missingProperty("selectedItem", "selectedItem", reader),
                index ?: throw Util.missingProperty("index", "index", reader),
                tabType ?: throw Util.missingProperty("tabType", "tabType", reader),
                categoryId,
                isSearch,
                localMask,
                null
            )
        }
    }

    /**
     * Rejects a null value; otherwise writes every field in declaration order, including a null
     * categoryId through the nullable adapter.
     */
    override fun toJson(writer: JsonWriter, value_: HomeNavModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("page")
        intAdapter.toJson(writer, value_.page)
        writer.name("items")
        itemsAdapter.toJson(writer, value_.items)
        writer.name("selectedItem")
        selectedItemAdapter.toJson(writer, value_.selectedItem)
        writer.name("index")
        intAdapter.toJson(writer, value_.index)
        writer.name("tabType")
        tabTypeAdapter.toJson(writer, value_.tabType)
        writer.name("categoryId")
        nullableStringAdapter.toJson(writer, value_.categoryId)
        writer.name("isSearch")
        booleanAdapter.toJson(writer, value_.isSearch)
        writer.endObject()
    }
}
