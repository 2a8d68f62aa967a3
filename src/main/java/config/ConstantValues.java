package config;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Locale;

/** The user's country, as the camera decides which effect servers and lists to use. */
public final class ConstantValues {
    public static String country = "";
    public static boolean isChina;

    private ConstantValues() {
    }

    /** Reads the country from the device locale and stores it for the session and in preferences. */
    public static void init(Context context) {
        String c = Locale.getDefault().getCountry();
        if (c != null && !c.isEmpty()) {
            country = c;
            isChina = c.equals("CN");
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("user_country", country).apply();
    }
}
