/*
 * Abstracts lookup of strings and drawables by integer resource id.
 */
package com.evmelin.wallpaper.walls.and.paper.core.utils;

import android.graphics.drawable.Drawable;

public interface ResourceProvider {
    String getString(int stringId);
    Drawable getDrawable(int drawableId);
}
