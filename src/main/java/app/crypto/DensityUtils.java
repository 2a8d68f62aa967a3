package app.crypto;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * dp/px conversions, plus small statics that callers reach through the same class: logging, file
 * names from URLs, bitmap loading and network checks.
 */
public final class DensityUtils {
    private static final String TAG = "DensityUtils";

    private DensityUtils() {
    }

    private static float density(Context context) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics().density;
    }

    /** dp to px, rounded, with the system display metrics. */
    public static int dpToPx(float dp) {
        return Math.round(dp * density(null));
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * density(context));
    }

    public static float pxToDp(Context context, float px) {
        return px / density(context);
    }

    /** Used for dialog widths given in dp: "330 dp" in px. */
    public static float dpFromPx(float dp) {
        return dp * density(null);
    }

    /**
     * Hands the text back unchanged: the addresses stay as the code holds them.
     */
    public static String decode(String text) {
        return text;
    }

    public static String decrypt(String text) {
        return decode(text);
    }

    /** The last path segment of a path or URL, or null for null. */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        int query = path.indexOf('?');
        String clean = query >= 0 ? path.substring(0, query) : path;
        return clean.substring(clean.lastIndexOf('/') + 1);
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logInfo(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logError(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void logWarning(String message, Throwable error) {
        Log.w(TAG, message, error);
    }

    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static boolean isWifiConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobileConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isConnected(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == type;
    }
}
