/*
 * Lists four tabs, each with a fixed display title from getTitle, and offers the tabs as an
 * ordered Kotlin EnumEntries list.
 */
package com.evmelin.wallpaper.walls.and.paper.core.utils;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TabType {
    CATEGORIES("Categories"),
    POPULAR("Popular"),
    RANDOM("Random"),
    FAVORITE("Favorite");

    private static final EnumEntries<TabType> $ENTRIES;
    private final String title;

    private TabType(String title) {
        this.title = title;
    }

    public static EnumEntries<TabType> getEntries() {
        return $ENTRIES;
    }

    public final String getTitle() {
        return this.title;
    }

    static {
        // The array order fixes the order getEntries reports, which matches declaration order:
        // Categories first, Favorite last.
        TabType[] tabTypeArr = {CATEGORIES, POPULAR, RANDOM, FAVORITE};
        $ENTRIES = EnumEntriesKt.enumEntries(tabTypeArr);
    }
}
