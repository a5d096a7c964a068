/*
 * Holds a search result with a title, an icon, a content type and a wallpaper list, each empty by
 * default.
 */
package com.evmelin.wallpaper.walls.and.paper.feature.search.domain.model

import com.evmelin.wallpaper.walls.and.paper.feature.home.domain.models.WallpapersResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchResponse(
    val title: String = "",
    val icon: String = "",
    val contentType: String = "",
    var content: List<WallpapersResponse> = listOf()
)
