/*
 * Carries a page number, a wallpaper list, the selected wallpaper with its index, a tab type, an
 * optional category id and a search flag.
 */
package com.evmelin.wallpaper.walls.and.paper.feature.home.domain.models

import com.evmelin.wallpaper.walls.and.paper.core.utils.TabType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HomeNavModel(
    var page: Int,
    var items: List<WallpapersResponse>,
    val selectedItem: WallpapersResponse,
    val index: Int,
    val tabType: TabType,
    val categoryId: String? = null,
    val isSearch: Boolean = false
)
