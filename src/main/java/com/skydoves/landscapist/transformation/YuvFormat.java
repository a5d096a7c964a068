package com.skydoves.landscapist.transformation;

import android.graphics.ImageFormat;

import helpers.EnumHelpers;

public enum YuvFormat {
    NV21(ImageFormat.NV21),
    YV12(ImageFormat.YV12);

    private static final entries.EntryList $ENTRIES;
    private final int value;

    YuvFormat(int value) {
        this.value = value;
    }

    public static entries.EntryList getEntries() {
        return $ENTRIES;
    }

    public final int getValue() {
        return this.value;
    }

    static {
        YuvFormat[] yuvFormatArr = {NV21, YV12};
        $ENTRIES = EnumHelpers.entriesOf(yuvFormatArr);
    }
}
