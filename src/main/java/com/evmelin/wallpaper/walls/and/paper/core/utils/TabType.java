package com.evmelin.wallpaper.walls.and.paper.core.utils;

public enum TabType {
    CATEGORIES("Categories"),
    POPULAR("Popular"),
    RANDOM("Random"),
    FAVORITE("Favorite");

    private static final entries.EntryList $ENTRIES;
    private final String title;

    private TabType(String title) {
        this.title = title;
    }

    public static entries.EntryList getEntries() {
        return $ENTRIES;
    }

    public final String getTitle() {
        return this.title;
    }

    static {
        TabType[] tabTypeArr = {CATEGORIES, POPULAR, RANDOM, FAVORITE};
        $ENTRIES = helpers.EnumHelpers.entriesOf(tabTypeArr);
    }
}
