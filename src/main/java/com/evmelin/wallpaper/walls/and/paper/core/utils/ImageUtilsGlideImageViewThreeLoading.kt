/*
 * Supplies a loading-state composable with an empty body, so nothing is drawn in the box until the
 * load finishes.
 */
package com.evmelin.wallpaper.walls.and.paper.core.utils

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.skydoves.landscapist.glide.GlideImageState

/**
 * An instance fits any parameter expecting a composable of BoxScope and the loading state;
 * composing it emits no UI nodes.
 */
internal class ImageUtilsGlideImageViewThreeLoading(
    private val placeholderLoading: Int?
) : @Composable (BoxScope, GlideImageState.Loading) -> Unit {
    // Shows nothing while the image is loading.
    @Composable
    override fun invoke(scope: BoxScope, state: GlideImageState.Loading) {
    }
}
