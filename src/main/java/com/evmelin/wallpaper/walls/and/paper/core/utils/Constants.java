/*
 * Singleton of fixed app settings, such as the content server base URL, ad intervals, display
 * flags and the default grid layout, plus one mutable static flag, IS_ADD_CALLED, that is read and
 * written through instance accessors.
 */
package com.evmelin.wallpaper.walls.and.paper.core.utils;

public final class Constants {
    public static final Constants INSTANCE = new Constants();
    public static final long APP_OPEN_AD_INTERVAL = 15;
    /**
     * Ends with a slash, so paths appended to it need no leading separator.
     */
    public static final String SERVER_1 = "https://content.example/wallpapers/V2/kawaii_V2/";
    public static final boolean CATEGORY_EXISTS = true;
    public static final boolean SHOW_WALLPAPER_NAMES = false;
    public static final int INTERSTITIAL_INTERVAL = 4;
    public static final long TIME_IN_MELLI_SECOND_FOR_DIALOG_BEFORE_INTER = 900;
    public static final boolean THEME_BY_DEFAULT = false;
    private final static boolean IS_DARK_THEME = false;
    private final static TableType COLUMN_COUNT_BY_DEFAULT = TableType.TYPE_THREE;
    /**
     * Static and mutable, so every caller shares one value; the getter and setter below access
     * this field without synchronization.
     */
    public static boolean IS_ADD_CALLED = false;

    private Constants(){ }

    public final TableType getCOLUMN_COUNT_BY_DEFAULT() {
        return COLUMN_COUNT_BY_DEFAULT;
    }

    public final boolean getIS_ADD_CALLED() {
        return IS_ADD_CALLED;
    }

    public final void setIS_ADD_CALLED(boolean z) {
        IS_ADD_CALLED = z;
    }

    public static final class Network {
        public static final Network INSTANCE = new Network();
        /**
         * Keeps the trailing space that separates the scheme from the token in an Authorization
         * header.
         */
        public static final String BEARER = "Bearer ";

        private Network(){

        }
    }
}
