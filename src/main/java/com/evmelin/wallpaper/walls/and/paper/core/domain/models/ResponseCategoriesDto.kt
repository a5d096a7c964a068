package com.evmelin.wallpaper.walls.and.paper.core.domain.models

import com.evmelin.wallpaper.walls.and.paper.feature.home.domain.models.Categories
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The DTO for the Category object.
 *
 * All fields are nullable with default = null, so a missing key is read as null.
 */
@JsonClass(generateAdapter = true)
data class ResponseCategoriesDto(
    val id: String? = null,
    val title: String? = null,
    val thumbnail: String? = null,
    @Json(name = "wallpaper_count")
    val wallpaperCount: String? = null,
    @Json(name = "ads_link")
    val adsLink: String? = null
) {
    /**
     * Maps to the domain model, using empty strings for missing values; the ad link stays nullable.
     */
    fun toCategories(): Categories = Categories(
        id = id.orEmpty(),
        title = title.orEmpty(),
        thumbnail = thumbnail.orEmpty(),
        wallpaperCount = wallpaperCount.orEmpty(),
        adsLink = adsLink
    )
}
