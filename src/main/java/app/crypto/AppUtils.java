/*
 * Static helpers for argument checks, vibration, capitalizing a first letter, single-bit reads and
 * writes on a byte, and launching two media picker screens. Both launchers share the static
 * counter in AdClickCounter and compare it with the remote value "on_ads_click". When the counter
 * reaches that value, the launcher resets it, starts the picker and then, if allowed and an
 * interstitial unit id is configured, shows the cached interstitial or asks the manager to load
 * one. On every other call, only the picker is started.
 */
package app.crypto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.util.Log;

import com.lanbetec.imageselector.ImageSelectorActivity;
import com.lanbetec.imageselector.PhotoSelectActivity;
import com.brarivel.quickvideo.ralvevel.R;

import app.gallery.ui.AdShowCallbackPhoto;
import app.gallery.ui.InterstitialAdLoader;
import model.MediaItem;
import ads.AdClickCounter;
import ads.AdEligibility;
import ads.InterstitialAdManager;
import ads.RemoteConfig;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;

public class AppUtils {
    /**
     * Returns n unchanged when it is zero or positive; a negative value throws an
     * IllegalArgumentException with no message.
     */
    public static int checkNonNegative(int n) {
        if (n < 0) {
            throw new IllegalArgumentException();
        } else {
            return n;
        }
    }

    /**
     * The message is turned into text with String.valueOf only on failure, so a null message
     * becomes the text "null".
     */
    public static <T> T requireNonNull(T t, Object message) {
        if (t == null) {
            throw new NullPointerException(String.valueOf(message));
        } else {
            return t;
        }
    }

    /**
     * m is passed straight to Vibrator.vibrate(long) as the duration in milliseconds.
     */
    public static void vibrate2(Activity activity, long m) {

        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(m);
    }

    /**
     * Null or empty input gives "", and a first character that is not lowercase returns the input
     * itself, so "hello" becomes "Hello" while "Hello" and "1abc" come back unchanged.
     */
    public static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (!Character.isLowerCase(first)) {
            return s;
        } else {
            // Character.toUpperCase maps the lowercase first char to its uppercase form, for example 'a' to 'A'.
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * The picker is always started; the extras "max_select_count" and "is_single" carry the
     * selection limits to ImageSelectorActivity.
     */
    public static void startImageSelector(Activity activity, int requestCode, boolean single, int maxCount) {
        ArrayList<MediaItem> images = ImageSelectorActivity.selectedImages;
        AdClickCounter.clickCount = AdClickCounter.clickCount + 1;
        Log.d("juli ", "int " + AdClickCounter.clickCount);

        // With "on_ads_click" set to 3, calls one and two only open the picker and call three
        // resets the counter to 0 and may show an ad. With the default of 0, the incremented
        // counter does not match.
        if (AdClickCounter.clickCount == RemoteConfig.getInt(activity, "on_ads_click", 0)) {
            AdClickCounter.clickCount = 0;

            Intent intent = new Intent(activity, ImageSelectorActivity.class);
            intent.putExtra("max_select_count", maxCount);
            intent.putExtra("is_single", single);
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.activity_in, 0);


            // An ad is attempted only when AdEligibility allows it and the remote interstitial id
            // is non-empty.
            if (AdEligibility.isEligible(activity) && RemoteConfig.getString(activity, "ad1_interstitial", "").length() != 0) {
                InterstitialAdManager interstitialAdManager = InterstitialAdManager.getInstance();
                InterstitialAd interstitialAd = interstitialAdManager.interstitialAd;

                // Any exception from show or setFullScreenContentCallback is printed and dropped, so an ad failure
                // never escapes this method.
                try {
                    // With no ad cached, a load is requested for a later turn; the picker has
                    // already started, so this return skips only the show.
                    if (interstitialAd == null) {
                        interstitialAdManager.load(activity);
                        return;
                    }
                    // The callback receives the manager and the activity and is attached before
                    // show is called.
                    interstitialAd.setFullScreenContentCallback(new InterstitialAdLoader(interstitialAdManager, activity));
                    interstitialAd.show(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {

            Intent intent = new Intent(activity, ImageSelectorActivity.class);
            intent.putExtra("max_select_count", maxCount);
            intent.putExtra("is_single", single);
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.activity_in, 0);
        }
    }

    /** The picker of the remove-background panel: the image and video picker, started as startImageSelector. */
    public static void startPicker(Activity activity, int requestCode, boolean single, int maxCount) {
        // Shares the same counter and ad threshold as direct calls to startImageSelector.
        startImageSelector(activity, requestCode, single, maxCount);
    }

    /**
     * Works like startImageSelector but opens PhotoSelectActivity and attaches
     * AdShowCallbackPhoto. It increments the same counter, so calls to either launcher count
     * toward one threshold.
     */
    public static void startPhotoSelector(Activity activity, int requestCode, boolean single, int maxCount) {
        ArrayList<MediaItem> images = PhotoSelectActivity.selectedImages;
        AdClickCounter.clickCount = AdClickCounter.clickCount+1;
        Log.d("juli ", "int " + AdClickCounter.clickCount);

        if (AdClickCounter.clickCount == RemoteConfig.getInt(activity, "on_ads_click", 0)) {
            AdClickCounter.clickCount = 0;
            Intent intent = new Intent(activity, PhotoSelectActivity.class);
            intent.putExtra("max_select_count", maxCount);
            intent.putExtra("is_single", single);
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.activity_in, 0);

            if (AdEligibility.isEligible(activity) && RemoteConfig.getString(activity, "ad1_interstitial", "").length() != 0) {
                InterstitialAdManager interstitialAdManager = InterstitialAdManager.getInstance();
                InterstitialAd interstitialAd = interstitialAdManager.interstitialAd;
                try {
                    if (interstitialAd == null) {
                        interstitialAdManager.load(activity);
                        return;
                    }
                    interstitialAd.setFullScreenContentCallback(new AdShowCallbackPhoto(interstitialAdManager, activity));
                    interstitialAd.show(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            Intent intent = new Intent(activity, PhotoSelectActivity.class);
            intent.putExtra("max_select_count", maxCount);
            intent.putExtra("is_single", single);
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.activity_in, 0);

        }

    }

    public static final byte setBit(byte value, int bitIndex, boolean set) {
        int mask = 1 << bitIndex;
        // With value 5 and bitIndex 1 set, mask 2 gives 7; clearing bitIndex 0 gives 5 & ~1 = 4;
        // setting bitIndex 7 on 0 gives -128 after the cast.
        return (byte)(set?value | mask:value & ~mask);
    }

    public static final boolean getBit(byte value, int bitIndex) {
        // The byte is sign-extended to int first, so for a negative byte, indices 8 to 31 also
        // read as set.
        return (value & 1 << bitIndex) != 0;
    }
}
