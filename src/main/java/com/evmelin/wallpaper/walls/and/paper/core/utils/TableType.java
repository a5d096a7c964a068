package com.evmelin.wallpaper.walls.and.paper.core.utils;

public enum TableType {
    TYPE_TWO(2),
    TYPE_THREE(3);

    private static final entries.EntryList $ENTRIES;
    private final int type;

    private TableType(int type) {
        this.type = type;
    }

    public static entries.EntryList getEntries() {
        return $ENTRIES;
    }

    public final int getType() {
        return this.type;
    }

    static {
        TableType[] tableTypeArr = {TYPE_TWO, TYPE_THREE};
        $ENTRIES = helpers.EnumHelpers.entriesOf(tableTypeArr);
    }
}
