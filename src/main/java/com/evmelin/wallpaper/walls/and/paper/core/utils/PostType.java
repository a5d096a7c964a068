/*
 * Enumerates three post kinds, each carrying an int code read through getType, and lists the
 * constants as a Kotlin EnumEntries.
 */
package com.evmelin.wallpaper.walls.and.paper.core.utils;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PostType {
    TYPE_ZERO(0),
    TYPE_ONE(1),
    TYPE_TWO(2);

    private static final EnumEntries<PostType> $ENTRIES;
    private final int type;

    private PostType(int type) {
        this.type = type;
    }

    public static EnumEntries<PostType> getEntries() {
        return $ENTRIES;
    }

    public final int getType() {
        return this.type;
    }

    static {
        // Runs after the constants exist, so the array holds them in declaration order for the
        // entries list.
        PostType[] postTypeArr = {TYPE_ZERO, TYPE_ONE, TYPE_TWO};
        $ENTRIES = EnumEntriesKt.enumEntries(postTypeArr);
    }
}
