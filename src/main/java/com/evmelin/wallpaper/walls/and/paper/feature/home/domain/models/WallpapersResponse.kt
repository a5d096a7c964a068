/*
 * Models one wallpaper record decoded from JSON by Moshi; every field has a default, so keys
 * missing from the JSON still decode to empty strings or false. It can build the local file path
 * for the wallpaper's image and copy itself into the database Wallpaper entity.
 */
package com.evmelin.wallpaper.walls.and.paper.feature.home.domain.models

import android.content.Context
import android.util.Log
import com.evmelin.wallpaper.walls.and.paper.core.data.database.entities.Wallpaper
import com.evmelin.wallpaper.walls.and.paper.core.utils.Utils
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WallpapersResponse(
    val id: String = "",
    val title: String = "",
    var image: String = "",
    val hdVariant: String = "",
    val thumbVariant: String = "",
    val categoryId: String = "",
    val locked: String = "",
    val downloads: String = "",
    val views: String = "",
    val favorites: String = "",
    val accountId: String = "",
    val keywords: String = "",
    var isFavorite: Boolean = false
) {
    fun getDownloadPath(context: Context): String {
        // The file name is the id plus ".jpg", so id "42" gives "<private
        // folder>/<saveFolder>/42.jpg". An empty id gives ".jpg", and records with equal ids map
        // to one file.
        val path = "${Utils.getPrivateFolderPath(context)}/${Utils.saveFolder}/$id.jpg"
        Log.e("tag1", "getDownloadPath $path")
        return path
    }

    fun toWallpaper(): Wallpaper {
        // Because image and isFavorite are vars, the entity gets whatever values they hold when
        // this is called.
        return Wallpaper(
            id = this.id,
            title = this.title,
            image = this.image,
            hdVariant = this.hdVariant,
            thumbVariant = this.thumbVariant,
            categoryId = this.categoryId,
            locked = this.locked,
            downloads = this.downloads,
            views = this.views,
            favorites = this.favorites,
            accountId = this.accountId,
            keywords = this.keywords,
            isFavorite = this.isFavorite
        )
    }
}
