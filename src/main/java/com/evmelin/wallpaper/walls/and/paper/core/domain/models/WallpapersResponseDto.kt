/*
 * Holds one wallpaper record as read from JSON, where every field is an optional string that
 * defaults to null, and converts it into the home feature's WallpapersResponse.
 */
package com.evmelin.wallpaper.walls.and.paper.core.domain.models

import com.evmelin.wallpaper.walls.and.paper.feature.home.domain.models.WallpapersResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WallpapersResponseDto(
    val id: String? = null,
    val title: String? = null,
    val image: String? = null,
    @Json(name = "hd_variant") val hdVariant: String? = null,
    @Json(name = "thumb_variant") val thumbVariant: String? = null,
    @Json(name = "category_id") val categoryId: String? = null,
    val locked: String? = null,
    val downloads: String? = null,
    val views: String? = null,
    val favorites: String? = null,
    val accountId: String? = null,
    val keywords: String? = null,
) {
    /**
     * Each null becomes "", so the result has no nulls, and an absent field looks the same as one
     * sent as an empty string; counts such as downloads stay as text and are not parsed.
     */
    fun toDomain(): WallpapersResponse {
        return WallpapersResponse(
            id = id ?: "",
            title = title ?: "",
            image = image ?: "",
            hdVariant = hdVariant ?: "",
            thumbVariant = thumbVariant ?: "",
            categoryId = categoryId ?: "",
            locked = locked ?: "",
            downloads = downloads ?: "",
            views = views ?: "",
            favorites = favorites ?: "",
            accountId = accountId ?: "",
            keywords = keywords ?: "",
        )
    }
}
