package com.evmelin.wallpaper.walls.and.paper.core.utils;

public enum SettingOptions {
    PRIVACY_POLICY,
    THEME,
    SHARE_APP,
    FEEDBACK,
    CONSENT;

    private static final entries.EntryList $ENTRIES = helpers.EnumHelpers.entriesOf(values());

    public static entries.EntryList getEntries() {
        return $ENTRIES;
    }
}
