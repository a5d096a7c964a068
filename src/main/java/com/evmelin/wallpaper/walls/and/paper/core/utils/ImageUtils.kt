/*
 * Collects stateless image helpers for Compose screens and bitmap work. The Coil views build a
 * rounded, cross-fading ImageRequest from the current composition's Context and hand it to
 * AsyncImage. The Glide views pass the URL as a lambda model to Landscapist's GlideImage, along
 * with prebuilt request-builder, loading and failure objects. The suspend helpers move the
 * download and URL-loading closures onto Dispatchers.IO, so callers can invoke them from the main
 * thread. The remaining functions rescale bitmaps, warm Glide's cache and turn hardware bitmaps
 * into readable ones.
 */
package com.evmelin.wallpaper.walls.and.paper.core.utils

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import coil.request.ImageRequest
import coil.size.Scale
import coil.transform.RoundedCornersTransformation

import com.evmelin.wallpaper.walls.and.paper.R
import com.bumptech.glide.Glide
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.components.rememberImageComponent
import com.skydoves.landscapist.glide.GlideImage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import r2.k_2

object ImageUtils {

    /**
     * Must be called inside composition because it reads LocalContext. The radius is applied
     * twice. The transformation rounds the decoded bitmap by radius pixels, while the clip rounds
     * the drawn node by radius dp, so on dense screens the clip usually sets the visible corner.
     */
    @Composable
    fun CoilImageView(
        image: String,
        desc: String,
        modifier: Modifier,
        placeholder: Int? = R.mipmap.app_logo,
        error: Int? = R.mipmap.app_logo,
        scale: ContentScale = ContentScale.Crop,
        radius: Int = 8
    ) {
        val context = LocalContext.current
        // A null placeholder or error falls back to app_logo, so passing null behaves the same as
        // the default. Scale.FILL lets Coil decode to cover the target size, and contentScale then
        // decides how the result is drawn.
        val request = ImageRequest.Builder(context)
            .data(image)
            .transformations(RoundedCornersTransformation(radius.toFloat()))
            .placeholder(placeholder ?: R.mipmap.app_logo)
            .error(error ?: R.mipmap.app_logo)
            .scale(Scale.FILL)
            .crossfade(true)
            .build()

        AsyncImage(
            model = request,
            contentDescription = desc,
            modifier = modifier.clip(RoundedCornerShape(radius.dp)),
            contentScale = scale
        )
    }

    /**
     * Builds and draws exactly the same request as CoilImageView.
     */
    @Composable
    fun CoilImageViewTwo(
        image: String,
        desc: String,
        modifier: Modifier,
        placeholder: Int? = R.mipmap.app_logo,
        error: Int? = R.mipmap.app_logo,
        scale: ContentScale = ContentScale.Crop,
        radius: Int = 8
    ) {
        val context = LocalContext.current
        val request = ImageRequest.Builder(context)
            .data(image)
            .transformations(RoundedCornersTransformation(radius.toFloat()))
            .placeholder(placeholder ?: R.mipmap.app_logo)
            .error(error ?: R.mipmap.app_logo)
            .scale(Scale.FILL)
            .crossfade(true)
            .build()

        AsyncImage(
            model = request,
            contentDescription = desc,
            modifier = modifier.clip(RoundedCornerShape(radius.dp)),
            contentScale = scale
        )
    }

    /**
     * Builds and draws exactly the same request as CoilImageView.
     */
    @Composable
    fun CoilImageViewThree(
        image: String,
        desc: String,
        modifier: Modifier,
        placeholder: Int? = R.mipmap.app_logo,
        error: Int? = R.mipmap.app_logo,
        scale: ContentScale = ContentScale.Crop,
        radius: Int = 8
    ) {
        val context = LocalContext.current
        val request = ImageRequest.Builder(context)
            .data(image)
            .transformations(RoundedCornersTransformation(radius.toFloat()))
            .placeholder(placeholder ?: R.mipmap.app_logo)
            .error(error ?: R.mipmap.app_logo)
            .scale(Scale.FILL)
            .crossfade(true)
            .build()

        AsyncImage(
            model = request,
            contentDescription = desc,
            modifier = modifier.clip(RoundedCornerShape(radius.dp)),
            contentScale = scale
        )
    }

    /**
     * The URL is wrapped in a lambda because GlideImage takes a model supplier. A null scale
     * becomes FillBounds, which stretches the image, whereas omitting the argument gives Crop.
     */
    @Composable
    fun GlideImageView(
        image: String,
        desc: String,
        modifier: Modifier,
        placeholder: Int? = R.mipmap.app_logo,
        error: Int? = R.mipmap.app_logo,
        scale: ContentScale? = ContentScale.Crop,
        radius: Int = 8
    ) {
        GlideImage(
            imageModel = { image },
            modifier = modifier.clip(RoundedCornerShape(radius.dp)),
            requestBuilder = ImageUtilsGlideImageViewRequestBuilder,
            imageOptions = ImageOptions(
                contentDescription = desc,
                contentScale = scale ?: ContentScale.FillBounds
            ),
            loading = ImageUtilsGlideImageViewLoading(placeholder, radius, desc),
            failure = ImageUtilsGlideImageViewFailure(error, radius, desc),
        )
    }

    /**
     * Same setup as GlideImageView, but uses its own request builder and loading and failure
     * objects.
     */
    @Composable
    fun GlideImageViewTwo(
        image: String,
        desc: String,
        modifier: Modifier,
        placeholder: Int? = R.mipmap.app_logo,
        error: Int? = R.mipmap.app_logo,
        scale: ContentScale? = ContentScale.Crop,
        radius: Int = 8
    ) {
        GlideImage(
            imageModel = { image },
            modifier = modifier.clip(RoundedCornerShape(radius.dp)),
            requestBuilder = ImageUtilsGlideImageViewTwoRequestBuilder,
            imageOptions = ImageOptions(
                contentDescription = desc,
                contentScale = scale ?: ContentScale.FillBounds
            ),
            loading = ImageUtilsGlideImageViewTwoLoading(placeholder, radius, desc),
            failure = ImageUtilsGlideImageViewTwoFailure(error, radius, desc),
        )
    }

    /**
     * Unlike the other Glide views, it sets no content description. It also passes only the
     * resource id to its loading and failure objects, so they receive neither radius nor desc.
     */
    @Composable
    fun GlideImageViewThree(
        image: String,
        desc: String,
        modifier: Modifier,
        placeholder: Int? = R.mipmap.app_logo,
        error: Int? = R.mipmap.app_logo,
        scale: ContentScale? = ContentScale.Crop,
        radius: Int = 8
    ) {
        GlideImage(
            imageModel = { image },
            modifier = modifier.clip(RoundedCornerShape(radius.dp)),
            requestBuilder = ImageUtilsGlideImageViewThreeRequestBuilder,
            component = rememberImageComponent { },
            imageOptions = ImageOptions(
                alignment = Alignment.Center,
                contentScale = scale ?: ContentScale.FillBounds
            ),
            loading = ImageUtilsGlideImageViewThreeLoading(placeholder),
            failure = ImageUtilsGlideImageViewThreeFailure(error),
        )
    }

    /**
     * Download the image on the IO dispatcher
     *
     */
    suspend fun downloadImage(image: String?, desc: String?) {
        // withContext suspends the caller until the closure finishes on the IO pool, and any
        // exception it throws propagates back to the caller.
        withContext(Dispatchers.IO, ImageUtilsDownloadImageClosure(image, desc))
    }

    /**
     * Download the image to the gallery on the IO dispatcher
     *
     */
    suspend fun downloadImageToGallery(context: Context?, image: String?, desc: String?) {
        withContext(Dispatchers.IO, ImageUtilsDownloadImageToGalleryClosure(image, context, desc))
    }

    /**
     * resize bitmap to fit within the given size, keeping its aspect ratio
     *
     */
    fun getResizedBitmap(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        // The smaller ratio keeps both sides within bounds. For example, 2000×1000 into 500×500
        // gives min(0.25, 0.5) = 0.25, so the result is 500×250. Smaller images are enlarged:
        // 100×50 into the same bounds gives ratio 5, so 500×250 again.
        val ratio = minOf(maxWidth.toFloat() / width, maxHeight.toFloat() / height)
        // toInt truncates, so a side can end up one pixel short of the exact product.
        val resizedWidth = (width * ratio).toInt()
        val resizedHeight = (height * ratio).toInt()

        return Bitmap.createScaledBitmap(bitmap, resizedWidth, resizedHeight, true)
    }

    /**
     * Load image from URL on the IO dispatcher
     *
     */
    suspend fun loadImageFromUrl(context: Context?, url: String?): Bitmap? {
        // Returns whatever Bitmap or null the closure produces. The IO switch only keeps that work
        // off the caller's thread.
        return withContext(Dispatchers.IO, ImageUtilsLoadImageFromUrlClosure(context, url))
    }

    /**
     * Preload Image
     *
     */
    fun preloadImage(context: Context, imageUrl: String) {
        // Starts the load and returns immediately, without a target. Completion and failures are
        // not reported to the caller.
        Glide.with(context)
            .asDrawable()
            .load(imageUrl)
            .diskCacheStrategy(k_2.b)
            .preload()
    }

    // Convert the hardware bitmap to software
    fun convertToSoftwareBitmap(bitmap: Bitmap): Bitmap {
        // HARDWARE bitmaps live in graphics memory and cannot have their pixels read or edited.
        // Copying to ARGB_8888 with mutable = true gives a normal, writable bitmap. A null copy
        // throws at the !!. Bitmaps with any other config are returned as the same instance, not
        // copied.
        return if (bitmap.config == Bitmap.Config.HARDWARE) {
            bitmap.copy(Bitmap.Config.ARGB_8888, true)!!
        } else {
            bitmap
        }
    }
}
