/*
 * Runs the launch screen: it guards against unsupported or duplicate launches, does one-time and
 * daily housekeeping in default preferences, and animates the splash images. It then asks for
 * storage, audio and camera permissions through Dexter, and its listener decides what happens
 * next. When every permission is granted, it prepares ConfigManager and fetches config. If ads are
 * eligible, it also preloads an interstitial and schedules SplashStartTask. A denial closes the
 * screen. The back key is swallowed, so the user cannot leave the splash by pressing back.
 */
package com.brarivel.quickvideo.ralvevel;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Tasks;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.wang.avi.AVLoadingIndicatorView;

import app.editor.ConfigFetchListener;
import app.editor.SplashConfigListener;
import app.editor.SplashStartTask;
import app.audio.PathAppender;
import base.BaseActivity;
import ads.InterstitialAdManager;
import ads.RemoteConfig;
import kc.ConfigManager;
import kc.ConfigSettings;
import kc.ConfigSetupTask;
import ads.AdEligibility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class New_SplashActivity extends BaseActivity {
    public AVLoadingIndicatorView avLoadingIndicatorView;

    public SharedPreferences rateSizePrefs;
    

    public ImageView iv;
    public ImageView iv2;

    public ImageView iv3;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Removing the support library's saved fragment state stops fragments from being
            // restored into this splash when the activity is recreated.
            savedInstanceState.remove("android:support:fragments");
        }

        // Always call the superclass first
        super.onCreate(savedInstanceState);

        // Large screens (tablets) are not supported
        boolean isLargeSize = (Resources.getSystem().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        // On a large or larger screen, the activity shows a toast and finishes before it touches
        // any preferences, layout or permissions.
        if (isLargeSize) {
            Toast.makeText(New_SplashActivity.this, "Sorry, this device does not support", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The flag defaults to true and is set to false afterwards, so draft.json in the external
        // files dir is deleted at most once per install.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("need_delete_draft_file", true)) {
            File draftFile = new File(PathAppender.join(new StringBuilder().append(this.getExternalFilesDir(null)
                    .getAbsolutePath()), File.separator, "draft.json"));
            if (draftFile.exists()) {
                draftFile.delete();
            }
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("need_delete_draft_file", false).apply();
        }
        // When the launch only brought an existing task to the front, this new splash instance
        // closes instead of running the startup flow again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Log.d("SplashActivity", "onCreate: finish");
            finish();
            return;
        }
        // Only users without the one-time purchase who are flagged as prime-view users are
        // considered. On the very first launch, is_show_prime_user is still unset (false) at this
        // point, because it is decided further down.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_one_time_pay", false)) {
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_show_prime_user", false)) {
                // The elapsed time is measured in seconds against 86400. With a stored time of 0,
                // the difference is huge, so the view is enabled. After 90000 s it is enabled
                // again and the timestamp is reset; after 3600 s it is turned off.
                if ((System.currentTimeMillis() -
                        PreferenceManager.getDefaultSharedPreferences(this).getLong("show_prime_view_time", (long) 0)) / 1000 > 24 * 3600) {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_show_prime_view", true).apply();
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("show_prime_view_time", System.currentTimeMillis()).apply();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_show_prime_view", false).apply();
                }
            }
        }
        rateSizePrefs = getSharedPreferences("RateSize", MODE_PRIVATE);
        rateSizePrefs.edit();
        rateSizePrefs.getBoolean("ShowSplash", true);

        Log.d("SplashActivity", "onCreate: finish2");
        // The no-title feature must be requested before setContentView, because Android rejects
        // window features requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.new_activity_splash);

        SharedPreferences prefs = getSharedPreferences("Fist", MODE_PRIVATE);
        prefs.edit();
        prefs.getBoolean("firstRun", true);


        iv =  findViewById(R.id.image1);
        iv2 = findViewById(R.id.image2);
        iv3 = findViewById(R.id.image3);
        avLoadingIndicatorView = findViewById(R.id.avi);
        // The three images slide in (image1 and image3 from the right, image2 from the left) as
        // soon as the layout is shown.
        iv.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));

        iv3.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
        iv2.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));

        // The loading spinner appears 2.5 s after onCreate, giving the slide-in animations time to
        // play first.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                avLoadingIndicatorView.setVisibility(View.VISIBLE);
            }
        }, 2500);



        // The next screen is reached only from the granted branch. If any permission is denied,
        // the splash is closed.
        // The storage permissions are asked for only on the Android versions that still grant them.
        List<String> requested = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            requested.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            requested.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        requested.add(Manifest.permission.RECORD_AUDIO);
        requested.add(Manifest.permission.CAMERA);
        Dexter.withActivity(this)
                .withPermissions(requested).withListener(new MultiplePermissionsListener() {
            @Override public void onPermissionsChecked(MultiplePermissionsReport report) {

                // Both branches build the same settings with a fetch interval of 0 and load the
                // same XML defaults. They differ in the completion listener, and the first branch
                // also preloads the ad and schedules the next step.
                if (report.areAllPermissionsGranted()) {
                    // Ads are used only when AdEligibility allows them and the remote key
                    // ad1_interstitial is a non-empty string. An empty default counts as "no
                    // interstitial".
                    if (AdEligibility.isAdEnabled(New_SplashActivity.this)
                            && RemoteConfig.getString(New_SplashActivity.this, "ad1_interstitial", "").length() != 0) {
                        // Set up remote config, preload the interstitial and continue after a delay
                        ConfigManager configManager = ConfigManager.getInstance();
                        ConfigSettings.Builder settingsBuilder = new ConfigSettings.Builder();
                        settingsBuilder.setFetchInterval(0L);
                        ConfigSettings settings = new ConfigSettings(settingsBuilder, null);
                        // Tasks.call hands ConfigSetupTask to configManager.executor and returns
                        // at once, without waiting for that setup to finish.
                        Tasks.call(configManager.executor, new ConfigSetupTask(configManager, settings));
                        configManager.setDefaults(R.xml.remote_config_defaults);
                        configManager.fetchAndActivate().addOnCompleteListener(new SplashConfigListener(New_SplashActivity.this, configManager));
                        InterstitialAdManager.getInstance().preload(New_SplashActivity.this);
                        // SplashStartTask is posted 3.8 s from now, on a timer of its own that is
                        // separate from the fetch completion handled by SplashConfigListener.
                        new Handler().postDelayed(new SplashStartTask(New_SplashActivity.this), 3800L);
                    } else {
                        // Set up remote config only
                        ConfigManager configManager = ConfigManager.getInstance();
                        ConfigSettings.Builder settingsBuilder = new ConfigSettings.Builder();
                        settingsBuilder.setFetchInterval(0L);
                        ConfigSettings settings = new ConfigSettings(settingsBuilder, null);
                        Tasks.call(configManager.executor, new ConfigSetupTask(configManager, settings));
                        configManager.setDefaults(R.xml.remote_config_defaults);
                        configManager.fetchAndActivate().addOnCompleteListener(new ConfigFetchListener(New_SplashActivity.this, configManager));
                    }
                } else {
                    // With any permission refused, the splash finishes without opening another
                    // screen.
                    finish();
                }
                report.isAnyPermissionPermanentlyDenied();
            }
            @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // When Dexter would show a rationale, the request simply continues to the system
                // prompt without explaining why.
                token.continuePermissionRequest();
            }
        }).onSameThread().check();

        Log.i("onCreate: ", "second time");

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/EBRIMA.TTF");
        // These two writes happen on every splash start: the time of this start is recorded, and
        // the video selector is marked as a first visit again.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("backhome_time", System.currentTimeMillis()).apply();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_first_go_video_selector", true).apply();

        // The prime-user decision is made once, then locked by is_judged_if_showprime. nextInt(10)
        // returns 0 to 9, so 0 (one chance in ten) sets false and 1 to 9 set true.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_judged_if_showprime", false)) {
            Random r = new Random();
            int i1 = r.nextInt(10);
            if (i1 == 0) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_show_prime_user", false).apply();
            } else {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_show_prime_user", true).apply();
            }
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_judged_if_showprime", true).apply();
        }

        // Clearing the window background leaves only the layout's own background to be drawn.
        getWindow().setBackgroundDrawable(null);
    }

    /**
     * Any exception thrown by the superclass in onResume or onDestroy is caught and dropped, so it
     * cannot crash the splash.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {

        // Returning true for back consumes the key, so pressing back does nothing on this screen.
        if (paramInt == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }
}
