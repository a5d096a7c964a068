package com.evmelin.wallpaper.walls.and.paper.core.utils

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

internal class ImageUtilsGlideImageViewThreeClosure3(
    private val placeholderLoading: Int?
) : @Composable (BoxScope, Z3.f_2) -> Unit {
    // Shows nothing while the image is loading.
    @Composable
    override fun invoke(scope: BoxScope, state: Z3.f_2) {
    }
}
