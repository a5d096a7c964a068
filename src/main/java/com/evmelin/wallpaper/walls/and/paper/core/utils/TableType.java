/*
 * Defines two table variants whose int codes, 2 and 3, are read through getType; getEntries gives
 * them in declaration order.
 */
package com.evmelin.wallpaper.walls.and.paper.core.utils;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TableType {
    TYPE_TWO(2),
    TYPE_THREE(3);

    private static final EnumEntries<TableType> $ENTRIES;
    private final int type;

    private TableType(int type) {
        this.type = type;
    }

    public static EnumEntries<TableType> getEntries() {
        return $ENTRIES;
    }

    /**
     * Returns the constructor value, not the ordinal: TYPE_TWO gives 2 while its ordinal is 0.
     */
    public final int getType() {
        return this.type;
    }

    static {
        TableType[] tableTypeArr = {TYPE_TWO, TYPE_THREE};
        $ENTRIES = EnumEntriesKt.enumEntries(tableTypeArr);
    }
}
