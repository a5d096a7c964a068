/*
 * Holds one category's id, title, thumbnail, wallpaper count and ad link, each with an
 * empty-string default.
 */
package com.evmelin.wallpaper.walls.and.paper.feature.home.domain.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Categories(
    val id: String = "",
    val title: String = "",
    var thumbnail: String = "",
    val wallpaperCount: String? = "",
    val adsLink: String? = ""
)
