/*
 * Creates a Glide drawable request from the composition's Context and applies the same fixed
 * option chain, including g(500, 500), before returning it.
 */
package com.evmelin.wallpaper.walls.and.paper.core.utils

import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder

internal object ImageUtilsGlideImageViewTwoRequestBuilder : @Composable () -> RequestBuilder<Drawable> {
    /**
     * Because it uses LocalContext, this works only during composition, and it builds a fresh
     * builder each time.
     */
    @Composable
    override fun invoke(): RequestBuilder<Drawable> =
        Glide.with(LocalContext.current).asDrawable().apply(
            H2.g_2().d(r2.k_2.b).g(500, 500)
                .j(y2.k_2.f, y2.k_2.b)
                .o(y2.r_2()).also { it.t = true }
        )
}
