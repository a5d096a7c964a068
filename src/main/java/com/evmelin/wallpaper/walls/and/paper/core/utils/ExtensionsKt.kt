/*
 * Shared helpers: dp-sized Compose spacers, density-based pixel conversion, an end-of-grid check,
 * in-place list swap and predicate search, and Moshi parsing of a one-argument generic type.
 */
package com.evmelin.wallpaper.walls.and.paper.core.utils

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Composable
fun MarginHorizontal(value: Int) = Spacer(modifier = Modifier.width(value.dp))

@Composable
fun MarginVertical(value: Int) = Spacer(modifier = Modifier.height(value.dp))

/**
 * Scales by display density, so 10f on a density-2.0 screen gives 20f pixels.
 */
fun Float.toPx(context: Context) = this * context.resources.displayMetrics.density

@Composable
fun Dp.toPx(): Float {
    return LocalDensity.current.density * this.value
}

fun LazyGridState.reachedBottom(buffer: Int = 1): Boolean {
    val lastVisibleItem = this.layoutInfo.visibleItemsInfo.lastOrNull() ?: return false
    // With 20 items and buffer 1, true only when index 19 is the last visible one; index 0 is
    // excluded, so a one-item grid never counts.
    return lastVisibleItem.index != 0 && lastVisibleItem.index == this.layoutInfo.totalItemsCount - buffer
}

fun <T> MutableList<T>.swap(index1: Int, index2: Int) {
    val tmp = this[index1]
    this[index1] = this[index2]
    this[index2] = tmp
}

/**
 * Stops at the first match; an empty list gives false.
 */
fun <T> List<T>.contains(predicate: (T) -> Boolean): Boolean {
    var isFind = false
    if (isNotEmpty()) {
        for (bean in this) {
            if (predicate.invoke(bean)) {
                isFind = true
                break
            }
        }
    }
    return isFind
}

/**
 * Handles only one type argument, such as List<Item>; empty input or any parse exception yields
 * null.
 */
inline fun <reified T, reified U> parseGenericJson(moshi: Moshi, jsonStr: String): T? {
    if (jsonStr.isEmpty()) {
        return null
    }
    try {
        // Create a Type representation of the generic class T<U>
        val type = Types.newParameterizedType(T::class.java, U::class.java)
        return moshi.adapter<T>(type).fromJson(jsonStr)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}
