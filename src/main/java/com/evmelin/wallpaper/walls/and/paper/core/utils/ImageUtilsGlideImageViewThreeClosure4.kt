package com.evmelin.wallpaper.walls.and.paper.core.utils

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

internal class ImageUtilsGlideImageViewThreeClosure4(
    private val placeHolderError: Int?
) : @Composable (BoxScope, Z3.e_2) -> Unit {
    // Shows nothing when the image fails to load.
    @Composable
    override fun invoke(scope: BoxScope, state: Z3.e_2) {
    }
}
