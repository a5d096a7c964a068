/*
 * Defines the favourite-wallpaper record, which Room stores in a table named FavWallpaper and
 * Moshi reads and writes as JSON. Every column defaults to an empty string or false.
 * toWallpapersResponse copies all thirteen fields into the domain model.
 */
package com.evmelin.wallpaper.walls.and.paper.core.data.database.entities

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.evmelin.wallpaper.walls.and.paper.feature.home.domain.models.WallpapersResponse
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter set, Moshi pairs this class with FavWallpaperJsonAdapter.
 */
@JsonClass(generateAdapter = true)
@Entity(tableName = "FavWallpaper")
data class FavWallpaper(
    @PrimaryKey
    @NonNull
    val id: String = "",
    val title: String = "",
    val image: String = "",
    val hdVariant: String = "",
    val thumbVariant: String = "",
    val categoryId: String = "",
    val locked: String = "",
    val downloads: String = "",
    val views: String = "",
    val favorites: String = "",
    val accountId: String = "",
    val keywords: String = "",
    val isFavorite: Boolean = false
) {
    /**
     * Field-for-field copy with no conversion, so an empty stored id or an unset favourite flag
     * carries over unchanged.
     */
    fun toWallpapersResponse() : WallpapersResponse {
        return WallpapersResponse(
            id=id,
            title=title,
            image = image,
            hdVariant= hdVariant,
            thumbVariant = thumbVariant,
            categoryId = categoryId,
            locked = locked,
            downloads = downloads,
            views = views,
            favorites = favorites,
            accountId = accountId,
            keywords = keywords,
            isFavorite = isFavorite
        )
    }
}
