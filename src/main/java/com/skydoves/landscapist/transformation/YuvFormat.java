/*
 * Pairs two YUV layouts with the matching android.graphics.ImageFormat constants and lists them as
 * an ordered Kotlin EnumEntries.
 */
package com.skydoves.landscapist.transformation;

import android.graphics.ImageFormat;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum YuvFormat {
    NV21(ImageFormat.NV21),
    YV12(ImageFormat.YV12);

    private static final EnumEntries<YuvFormat> $ENTRIES;
    private final int value;

    YuvFormat(int value) {
        this.value = value;
    }

    public static EnumEntries<YuvFormat> getEntries() {
        return $ENTRIES;
    }

    /**
     * Gives the ImageFormat int, so NV21 yields ImageFormat.NV21, for calls that expect a platform
     * format code.
     */
    public final int getValue() {
        return this.value;
    }

    static {
        YuvFormat[] yuvFormatArr = {NV21, YV12};
        $ENTRIES = EnumEntriesKt.enumEntries(yuvFormatArr);
    }
}
