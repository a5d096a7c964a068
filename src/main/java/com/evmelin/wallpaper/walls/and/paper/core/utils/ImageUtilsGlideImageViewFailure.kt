/*
 * Draws a drawable resource as the error placeholder when a Glide load fails. The class is itself
 * the composable lambda, so an instance can be passed straight into a slot that takes BoxScope and
 * the failure state; it reads neither argument.
 */
package com.evmelin.wallpaper.walls.and.paper.core.utils

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.skydoves.landscapist.glide.GlideImageState

internal class ImageUtilsGlideImageViewFailure(
    private val placeHolderError: Int?,
    private val cornerRadius: Int,
    private val desc: String?
) : @Composable (BoxScope, GlideImageState.Failure) -> Unit {
    @Composable
    override fun invoke(scope: BoxScope, state: GlideImageState.Failure) {
        // A null resource ID emits nothing, so the box stays empty on failure.
        if (placeHolderError != null) {
            val myPainter = painterResource(id = placeHolderError)
            myPainter.let {
                // The clip uses the full box, so a cornerRadius of 16 rounds the box at 16.dp. Fit
                // keeps the drawable's aspect ratio, and a null desc leaves the image without an
                // accessibility label.
                Image(
                    painter = it,
                    contentDescription = desc,
                    modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(cornerRadius.dp)),
                    contentScale = ContentScale.Fit
                )
            }
        }
    }
}
