/*
 * Reads and writes string values in the app's private "prefs" SharedPreferences.
 */
package Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.welneza.art.App;

public class prefloader {

    private static SharedPreferences prefs() {
        return App.c().getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static int LoadPref(String key) {
        // A missing key reads as 0. A stored value that isn't an integer makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(prefs().getString(key, "0"));
    }

    public static void SavePref(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
