/*
 * Supplies a failure-state composable with an empty body, so a failed load adds no content to the
 * surrounding box.
 */
package com.evmelin.wallpaper.walls.and.paper.core.utils

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import com.skydoves.landscapist.glide.GlideImageState

/**
 * An instance fits any parameter expecting a composable of BoxScope and the failure state;
 * composing it emits no UI nodes.
 */
internal class ImageUtilsGlideImageViewThreeFailure(
    private val placeHolderError: Int?
) : @Composable (BoxScope, GlideImageState.Failure) -> Unit {
    // Shows nothing when the image fails to load.
    @Composable
    override fun invoke(scope: BoxScope, state: GlideImageState.Failure) {
    }
}
