/*
 * Runs the launch screen: it requests runtime permissions, fills up to two native ad slots, and
 * routes taps to the main screen, the privacy policy, the store listing or a share sheet. A static
 * tap counter in AdClickCounter is shared by the start button and the back key, and it decides
 * when an interstitial is shown. The start button increments it. When it reaches the remotely
 * configured "on_ads_click" value it is reset and, if an interstitial unit is configured,
 * InterstitialAdManager's ad is shown after navigation has begun. The loaded native ad is cached
 * in a static field, so it is reused until it is clicked or fails to load.
 */
package com.brarivel.quickvideo.ralvevel.Act;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.brarivel.quickvideo.ralvevel.New_MainActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.download.activity.New_Act_Back;
import com.brarivel.quickvideo.ralvevel.download.activity.New_PrivacyPolicyActivity;

import app.ads.NativeAdIconBinder;
import app.ads.NativeAdRenderer;
import app.ads.StartAdCallback;

import ads.AdClickCounter;
import ads.AdEligibility;
import ads.InterstitialAdManager;
import ads.RemoteConfig;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class New_StartActivity extends BaseActivity {


    
    /**
     * Bound in onCreate after setContentView; the click listeners below are attached to these
     * views.
     */
    public LinearLayout startView, rateLayout, shareLayout, policyLayout;
    public RelativeLayout adContainer;
    /**
     * Requested together at launch. checkAndRequestPermissions checks those that apply on this
     * Android version again before leaving this screen.
     */
    public String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    /**
     * Request code for the permission request made in onCreate; checkAndRequestPermissions uses
     * 300 instead.
     */
    public static final int INITIAL_VALUE = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or every lookup returns
        // null.
        setContentView(R.layout.new_activity_start);

        startView = (LinearLayout) findViewById(R.id.txt_start);
        rateLayout = (LinearLayout) findViewById(R.id.lin_rate);
        shareLayout = (LinearLayout) findViewById(R.id.lin_share);
        policyLayout = (LinearLayout) findViewById(R.id.lin_policy);


        // Runtime permission prompts exist only from Android M; below it, permissions are granted
        // at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            for (String data : permissions) {
                if (ContextCompat.checkSelfPermission(this, data) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(data);
                }
            }
            if (!permissionList.isEmpty()) {
                // Unlike checkAndRequestPermissions, this asks for every missing entry of the
                // array, including the storage permissions on versions where that method no longer
                // checks them.
                ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), INITIAL_VALUE);
            }
        }


        // This local FrameLayout shadows the adContainer field; the field is assigned from a
        // different view further down.
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.add_container);
        if (AdEligibility.isEligible(New_StartActivity.this)) {
            findViewById(R.id.ad_View).setVisibility(View.VISIBLE);
            // An empty "ad1_native" value means no unit id is configured, so the slot is shown but
            // stays empty.
            if (RemoteConfig.getString(New_StartActivity.this, "ad1_native", "").length() != 0) {
                loadNativeAd(adContainer);
            }
        } else {
            // When not eligible, the slot's children are removed and the wrapper is collapsed so
            // it takes no space.
            adContainer.removeAllViews();
            findViewById(R.id.ad_View).setVisibility(View.GONE);

        }


        // The second ad slot is gated by AdEligibility too, and its unit id comes from
        // AdClickCounter. It is independent of the first slot.
        this.adContainer = (RelativeLayout) findViewById(R.id.ad_cont);
        if (AdEligibility.isEnabled(this)) {
            findViewById(R.id.adView).setVisibility(View.VISIBLE);

            // Build a native ad loader for the second container and request an ad
            RelativeLayout nativeLayout = this.adContainer;
            // The unit id is read from a static field rather than from RemoteConfig, unlike the
            // first slot.
            String unitId = AdClickCounter.nativeId;
            NativeAdRenderer renderer = new NativeAdRenderer(this, nativeLayout);
            StartAdCallback callback = new StartAdCallback(this);
            // The renderer receives the loaded native ad and the callback receives load events;
            // the request is sent right away.
            AdLoader adLoader = new AdLoader.Builder(this, unitId).forNativeAd(renderer).withAdListener(callback).build();
            adLoader.loadAd(new AdRequest.Builder().build());

        }

        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The same static counter is incremented by onBackPressed, so back presses and
                // start taps count toward one threshold.
                AdClickCounter.clickCount++;
                Log.e("juli ", "int " + AdClickCounter.clickCount);

                // Example: with "on_ads_click" = 3, taps one and two only navigate, while tap
                // three resets the count to 0, navigates and then tries the interstitial. When the
                // key is missing the threshold is 0, which a count already incremented from 0 or
                // above cannot equal.
                if (AdClickCounter.clickCount == RemoteConfig.getInt(getApplicationContext(), "on_ads_click", 0)) {

                    AdClickCounter.clickCount = 0;
                    Log.e("juli ", "ass " + AdClickCounter.clickCount);
                    
                    // Below M no runtime check is needed, so the main screen opens at once.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        startActivity(new Intent(New_StartActivity.this, New_MainActivity.class));

                    } else {
                        // A false result means a permission dialog was just raised and nothing is
                        // opened; the user must tap again after granting.
                        if (checkAndRequestPermissions()) {
                            startActivity(new Intent(New_StartActivity.this, New_MainActivity.class));
                        }
                    }

                    // The interstitial is attempted even when the permission check above blocked
                    // navigation.
                    if (AdEligibility.isEligible(New_StartActivity.this)) {

                        if (RemoteConfig.getString(New_StartActivity.this, "ad1_interstitial", "").length() != 0) {


                            InterstitialAdManager manager = InterstitialAdManager.getInstance();
                            InterstitialAd interstitialAd = manager.interstitialAd;
                            try {
                                // With no loaded ad the manager is asked to handle it, and the
                                // return ends only this click handler, since navigation has
                                // already been started.
                                if (interstitialAd == null) {
                                    manager.showAd(New_StartActivity.this);
                                    return;
                                }
                                // The callback must be attached before show() so that dismissal or
                                // failure resets the counter.
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        AdClickCounter.clickCount = 0;
                                        // After the ad is dismissed the manager is called again
                                        // with this activity.
                                        manager.showAd(New_StartActivity.this);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        AdClickCounter.clickCount = 0;

                                    }
                                });
                                interstitialAd.show(New_StartActivity.this);
                            } catch (Exception e) {
                                // Any failure while showing is only logged; navigation has already
                                // been started.
                                e.printStackTrace();
                            }
                        }

                    }


                } else {
                    // Below the threshold the same navigation rule applies, with no ad.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        startActivity(new Intent(New_StartActivity.this, New_MainActivity.class));

                    } else {

                        if (checkAndRequestPermissions()) {
                            startActivity(new Intent(New_StartActivity.this, New_MainActivity.class));

                        }
                    }

                }

            }
        });


        policyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy policy screen with no extras.
                Intent intent = new Intent(New_StartActivity.this, New_PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });


        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Tries the store app's scheme first; it throws ActivityNotFoundException when
                    // no installed app handles it.
                    startActivity(buildStoreIntent("market://details"));
                } catch (ActivityNotFoundException e) {
                    // Falls back to the web listing; this second start is not guarded, so it
                    // throws too if no browser is available.
                    startActivity(buildStoreIntent("https://play.google.com/store/apps/details"));
                }


            }
        });


        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends plain text with a link to the app's listing through a system chooser
                // titled "choose one".
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "Video Editor");
                String sAux = "\nLet me recommend you this video editor application. Give this app a try.\n\n";
                sAux = sAux + "https://play.google.com/store/apps/details?id=com.brarivel.quickvideo.ralvevel\n\n";
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(i, "choose one"));
            }
        });
    }


    /**
     * Returns true only when all permissions that apply on this Android version are granted.
     * Otherwise it requests just the missing ones with code 300 and returns false.
     */
    public boolean checkAndRequestPermissions() {
        // All four states are read up front, but storage entries count only on older releases.
        // Example: on API 33 only camera and audio can make this return false.
        int permissionCAMERA = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int recordPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);

        List<String> listPermissionsNeeded = new ArrayList<>();
        // WRITE_EXTERNAL_STORAGE is skipped from Android R on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // READ_EXTERNAL_STORAGE is skipped from Android TIRAMISU on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && readPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (permissionCAMERA != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (recordPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // Only the missing permissions are passed, so already granted ones are not prompted
            // again.
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 300);
            return false;
        }
        return true;
    }

    public final void loadNativeAd(@NonNull final FrameLayout adContainer) {
        // Clears the container first so an old ad view never stays next to the new one.
        adContainer.removeAllViews();
        // A cached ad from an earlier load or activity is rendered directly instead of issuing a
        // new request.
        if (AdClickCounter.nativeAd == null) {

            // Build the native ad loader and request a new ad
            String unitID = RemoteConfig.getString(this, "ad1_native", "");
            NativeAd.OnNativeAdLoadedListener loadedListener = new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {

                    // The ad is cached before rendering, so later calls to this method reuse it
                    // without loading.
                    AdClickCounter.nativeAd = nativeAd;
                    NativeAdView adView = (NativeAdView) getLayoutInflater()
                            .inflate(R.layout.google_native_exit, null);
                    populateAdView(AdClickCounter.nativeAd, adView);
                    // Cleared again because the load is asynchronous and the container may have
                    // changed since the request.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);


                }

            };


            AdListener adListener = new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {

                    // Clearing the cache on failure makes the next call issue a fresh request.
                    AdClickCounter.nativeAd = null;

                    Log.e("juli.....", "onAdFailedToLoad: " + loadAdError);
                }


                @Override
                public void onAdClicked() {
                    // A click drops the cached ad and reloads into the same container, so a new ad
                    // replaces the clicked one.
                    AdClickCounter.nativeAd = null;
                    loadNativeAd(adContainer);

                    Log.e("juli.....", "onAdClicked: ");
                }

            };
            // The loaded listener and the ad listener are both tied to this one request for the
            // configured unit id.
            AdLoader adLoader = new AdLoader.Builder(this, unitID).forNativeAd(loadedListener).withAdListener(adListener).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } else {
            // The cached branch renders synchronously on the calling thread.
            NativeAdView adView = (NativeAdView) getLayoutInflater()
                    .inflate(R.layout.google_native_exit, null);
            populateAdView(AdClickCounter.nativeAd, adView);
            adContainer.removeAllViews();
            adContainer.addView(adView);
        }

    }

    public void populateAdView(NativeAd nativeAd, NativeAdView adView) {


        MediaView mediaView = adView.findViewById(R.id.ad_media);
        // The media view has to be registered with the ad view before media content is given to
        // it.
        adView.setMediaView(mediaView);
        if (adView.getMediaView() != null) {
            mediaView.setMediaContent(nativeAd.getMediaContent());
        }
        // CENTER_CROP fills the media area with image assets and crops their edges.
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each asset view is registered before its text is set, so the SDK can track clicks on it.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));


        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // The ad's icon decides whether an icon is shown.
        if (nativeAd.getIcon() == null) {
            // GONE frees the icon's space, while price and store below use INVISIBLE and keep
            // their space.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            NativeAdIconBinder.bind((ImageView) adView.getIconView(), nativeAd.getIcon().getDrawable(), adView, 0);
        }


        if (nativeAd.getPrice() == null) {
            // INVISIBLE keeps the row's layout stable when the ad has no price; the store field is
            // handled the same way.
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        // Called last, after every asset view is registered and filled, to bind the ad to the
        // view.
        adView.setNativeAd(nativeAd);

    }


    public final Intent buildStoreIntent(String storeUrl) {
        Intent storeIntent = new Intent("android.intent.action.VIEW", Uri.parse(String.format("%s?id=%s", new Object[]{
                storeUrl, getPackageName()})));
        // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in a task of its own.
        storeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return storeIntent;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each case checks only the first grant result, and every branch is empty, so results have
        // no effect here beyond the superclass call.
        switch (requestCode) {
            case 1001:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {


                }
                break;
            case 1002:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
                break;
            case 1004:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {


                }
                break;

            case 1006:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
                break;
            case 1007:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
                break;

            case 1008:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                } else {


                }
                break;


        }

    }


    /**
     * super.onBackPressed() is never called, so back does not close this screen; it opens
     * New_Act_Back instead.
     */
    public void onBackPressed() {


        // Shares the start button's counter, so mixed taps and back presses reach the threshold
        // together.
        AdClickCounter.clickCount++;
        Log.e("juli ", "int " + AdClickCounter.clickCount);


        // The interstitial path runs only when "on_back_random" is exactly "1"; a missing key
        // yields "" and takes the else branch.
        if (RemoteConfig.getString(this, "on_back_random", "").equals("1")) {
            // Same threshold rule as the start button: the press that makes the count equal
            // "on_ads_click" resets it and triggers the ad attempt.
            if (AdClickCounter.clickCount == RemoteConfig.getInt(
                    getApplicationContext(), "on_ads_click", 0)) {

                AdClickCounter.clickCount = 0;

                // The back screen is started before the interstitial, just as the start button
                // opens the main screen first.
                startActivity(new Intent(this, New_Act_Back.class));

                if (AdEligibility.isEligible(this)) {
                    if (RemoteConfig.getString(this, "ad1_interstitial", "").length() != 0) {


                        InterstitialAdManager manager = InterstitialAdManager.getInstance();
                        InterstitialAd interstitialAd = manager.interstitialAd;
                        try {
                            // With no loaded ad the manager is called and the method returns; the
                            // back screen is already starting.
                            if (interstitialAd == null) {
                                manager.showAd(this);
                                return;
                            }
                            // Attached before show() so that dismissal or a failed show resets the
                            // shared counter.
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    AdClickCounter.clickCount = 0;
                                    manager.showAd(New_StartActivity.this);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    AdClickCounter.clickCount = 0;

                                }
                            });
                            interstitialAd.show(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }


            } else {
                // Below the threshold the back screen opens with no ad.
                startActivity(new Intent(this, New_Act_Back.class));

            }
        }else {
            // Without the random flag no ad is shown; reaching the threshold only resets the
            // counter.
            if (AdClickCounter.clickCount == RemoteConfig.getInt(
                    getApplicationContext(), "on_ads_click", 0)) {

                AdClickCounter.clickCount = 0;

            }
            // Opened on every back press in this branch, whether or not the counter was reset.
            startActivity(new Intent(this, New_Act_Back.class));



        }
    }

}
