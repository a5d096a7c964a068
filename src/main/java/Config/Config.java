/*
 * Holds fixed app settings. The server root can be overridden through the "server" system
 * property, and the register endpoint is built from that root.
 */
package Config;

public class Config  {

   public final static String SERVER_1 = System.getProperty("server", "https://content-host.example/app/");
   public static final String wallpaperBase = SERVER_1;
   public static final String register = wallpaperBase + "api/register.php";
   public final static boolean CATEGORY_EXIST = true;
   public final static int COLUMN_COUNT_BY_DEFAULT = 2;
   public static final String THEME_BY_DEFAULT = "0";
   public final static String LIGHT_THEME = "0";
   public final static String DARK_THEME = "1";
   public final static long TIME_IN_MELLI_SECOND_FOR_DIALOG_BEFORE_INTER = 900;
   public final static int interstitialInterval = 5;
   public final static boolean showWallpaperNames = false;


}
