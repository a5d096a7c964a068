package com.evmelin.wallpaper.walls.and.paper.core.domain.models

import com.evmelin.wallpaper.walls.and.paper.feature.search.domain.model.SearchResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A missing content array stays null here and becomes an empty list only in toSearchResponse, so
 * callers of the domain model never see null content.
 */
@JsonClass(generateAdapter = true)
data class SearchResponseDto(
    val title: String? = null,
    val icon: String? = null,
    @Json(name = "content_type")
    val contentType: String? = null,
    val content: List<WallpapersResponseDto>? = null
) {
    /**
     * Safely map DTO -> domain model, providing defaults for nulls.
     */
    fun toSearchResponse(): SearchResponse = SearchResponse(
        title = title.orEmpty(),
        icon = icon.orEmpty(),
        contentType = contentType.orEmpty(),
        content = content?.map { it.toDomain() } ?: emptyList()
    )
}
