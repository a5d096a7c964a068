/*
 * Names five settings-screen options with no extra data; getEntries returns them in declaration
 * order.
 */
package com.evmelin.wallpaper.walls.and.paper.core.utils;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SettingOptions {
    PRIVACY_POLICY,
    THEME,
    SHARE_APP,
    FEEDBACK,
    CONSENT;

    /**
     * Built from values(), so the list follows declaration order.
     */
    private static final EnumEntries<SettingOptions> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<SettingOptions> getEntries() {
        return $ENTRIES;
    }
}
