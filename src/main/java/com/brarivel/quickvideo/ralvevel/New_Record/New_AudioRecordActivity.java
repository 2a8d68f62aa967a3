/*
 * An audio recording screen. Once RECORD_AUDIO is granted, the record button hands this activity
 * to a ToggleRecordTask that runs after a short delay. The encoder, poll timer and counters it
 * uses sit in public fields, and resetRecording stops and clears them for the restart, back, pause
 * and save paths. Saving stops the encoder on the UI thread, then a background thread runs FFmpeg
 * to turn the fixed WAV file into MP3 and posts back to the UI thread to publish the result,
 * delete the working files and report the outcome. A small native ad fills a container when ads
 * are allowed, and the back key counts presses toward showing a shared interstitial.
 */
package com.brarivel.quickvideo.ralvevel.New_Record;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.blankj.utilcode.util.PermissionUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.brarivel.quickvideo.ralvevel.R;

import ads.AdClickCounter;
import ads.AdEligibility;
import ads.InterstitialAdManager;
import ads.RemoteConfig;

import analytics.Analytics;

import app.audiorecord.AudioPermissionGrant;
import app.audiorecord.AudioPermissionListener;
import app.audiorecord.RecordUtils;
import app.audiorecord.ScreenOnPermissionCallback;
import app.audiorecord.ToggleRecordTask;

import files.FileUtils2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Timer;

import app.media.MediaStoreHelper;
import app.media.TimedProgressDialog;
import app.media.StorageUtils;

import omrecorder.Recorder;

/**
 * Activity state lives in public fields rather than locals, since the permission helpers and
 * ToggleRecordTask all receive this activity instance.
 */
public class New_AudioRecordActivity extends AppCompatActivity {

    //audio_record
    public RelativeLayout rootLayout;
    public LinearLayout backLayout;
    public TextView statusText;
    public ImageView recordButton;
    public ImageView restartButton;
    public ImageView saveButton;
    /**
     * Timer driving the recording display; null means none is scheduled, which stopPollTimer
     * relies on to make repeated calls harmless.
     */
    public Timer pollTimer;
    /**
     * Elapsed recording count, zeroed by resetRecording and by the save button before conversion
     * starts.
     */
    public int recordSeconds;
    public static final int DEFAULT_INDEX = 0;

    /**
     * Active recorder, or null when nothing is recording; every stop path calls stopRecording and
     * then clears this reference.
     */
    public Recorder encoder;
    /**
     * Yields a timestamp of year, month and day, an underscore, then hours, minutes and seconds,
     * used to build output names; two saves in the same second get the same name.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");


    /**
     * Handle on the fixed working WAV file, created in onCreate if absent.
     */
    public File wavFile;
    /**
     * Destination last handed to the media scanner; the save flow writes it from both the
     * background thread and the UI thread.
     */
    public String outputPath;
    /**
     * Fixed working paths in the app's external files directory, reused by every recording and
     * deleted after each save.
     */
    public String wavPath, mp3Path;
    /**
     * Recorder option codes set once in onCreate and read by RecordUtils when building the
     * encoder.
     */
    public int audioSource;
    public int audioChannel;
    public int sampleRate;
    /**
     * Result flag written by the conversion thread and read on the UI thread afterwards to choose
     * between the gallery copy and the success or failure toast.
     */
    public boolean saved = false;
    public RelativeLayout adContainer;

    public TextView timerText;
    public boolean isRecording;

    /**
     * cancel stops future runs, purge drops the cancelled tasks from the timer's queue, and
     * nulling the field means a second call does nothing.
     */
    public final void stopPollTimer() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer.purge();
            pollTimer = null;
        }
    }

    /**
     * Two separate try blocks keep a failure while stopping the encoder from blocking the UI
     * reset. Any exception in either block is swallowed, so callers can invoke this at any point
     * in the lifecycle.
     */
    public void resetRecording() {
        try {
            recordSeconds = 0;
            if (encoder != null) {
                encoder.stopRecording();
            }
        } catch (Exception e) {

        } finally {
            // Runs even if stopRecording throws, so the encoder is always dropped and the timer
            // always stopped.
            encoder = null;
            stopPollTimer();
        }
        // Restores the idle screen: status, restart and save hidden, the record icon back, and the
        // timer at zero.
        try {
            statusText.setVisibility(View.INVISIBLE);
            restartButton.setVisibility(View.INVISIBLE);
            saveButton.setVisibility(View.INVISIBLE);
            recordButton.setImageResource(R.drawable.rec_aar_ic_rec);
            timerText.setText("00:00:00");
            recordSeconds = 0;

        } catch (Exception e) {
        }
    }


    /**
     * Requests one native ad with the id held in AdClickCounter. On success the small ad layout is
     * inflated, filled and swapped in, replacing whatever the container held. Failures are
     * ignored, so the container keeps its previous content.
     */
    public final void loadNativeAd(final RelativeLayout adContainer) {
        AdLoader.Builder builder = new AdLoader.Builder(this, AdClickCounter.nativeId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {

                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unit_native_small, null);

                populateUnifiedNativeAdView(nativeAd, adView);
                // Clearing first keeps at most one ad view in the container if this runs more than
                // once.
                adContainer.removeAllViews();
                adContainer.addView(adView);

            }

        });


        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });

        AdLoader adLoader = builder.build();
        // This request configuration is global to MobileAds and is set before the request is sent.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                .setTestDeviceIds(Arrays.asList("B3EEABB8EE11C2BE770B684D95219ECB")).build());
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);

    }

    /**
     * Every asset view is registered with the NativeAdView before any content is set. Each
     * optional asset is hidden when the ad lacks it: body, call to action, rating and advertiser
     * become INVISIBLE and keep their space, while a missing icon becomes GONE and frees it.
     */
    private void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);

        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);

        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);

        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // Ratings below three stars are hidden as well as missing ones: 2.5 stays invisible, 4.0
        // is shown as four stars.
        if (nativeAd.getStarRating() == null || nativeAd.getStarRating() < 3.0) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);

        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);

        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            ((TextView) adView.getAdvertiserView()).setVisibility(View.VISIBLE);

        }

        // Attached last, so the SDK sees the fully registered and filled view.
        adView.setNativeAd(nativeAd);


    }


    /**
     * Prepares the working files, optional ads, fixed recorder options and button handlers; all
     * real work happens later inside those handlers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_audiorecord);


        // Both names are fixed, so each new recording overwrites the same pair of working files.
        wavPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "record" + ".wav";
        mp3Path = getExternalFilesDir(null).getAbsolutePath() + File.separator + "record" + ".mp3";

        // Files missing on disk are created empty. An exception here also skips the ad setup
        // below, since both share this try block.
        try {
            wavFile = new File(wavPath);
                if(!wavFile.exists()) {
                    wavFile.createNewFile();
                }
            File mp3File = new File(mp3Path);
                if(!mp3File.exists()) {
                    mp3File.createNewFile();
                }

            adContainer = findViewById(R.id.ad_cont);
            // The banner area is revealed and the native ad requested only when the eligibility
            // check passes; otherwise the ad views keep their layout defaults.
            if (AdEligibility.canShowAds(this)) {
                View BannerAdLayout = findViewById(R.id.adView);
                BannerAdLayout.setVisibility(View.VISIBLE);
                loadNativeAd(adContainer);
            }
        } catch (Exception e) {
        }

        // Recorder options as RecordUtils.buildEncoderConfig reads them (enum ordinal + 1): the
        // microphone, stereo, 44100 Hz.
        audioSource = 1;
        audioChannel = 1;
        sampleRate = 2;

        rootLayout = (RelativeLayout) findViewById(R.id.new_new_root_view);
        backLayout = (LinearLayout) findViewById(R.id.new_back_up);
        statusText = (TextView) findViewById(R.id.status);
        timerText = (TextView) findViewById(R.id.timer);
        restartButton = (ImageView) findViewById(R.id.restart);
        recordButton = (ImageView) findViewById(R.id.record);
        saveButton = (ImageView) findViewById(R.id.save);
        timerText.setText("00:00:00");


        // Consume all touches on the root so they do not reach views underneath
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Stops any recording before closing, then finishes with only the exit animation.
        backLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                resetRecording();
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
        });


        // Discards the current recording and returns the screen to its idle state without saving.
        restartButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                resetRecording();
            }
        });


        recordButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                    // Without RECORD_AUDIO a request is issued; a permanent denial is told by the
                    // listener's dialog. The press never starts recording on this path.
                    if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
                        PermissionUtils.permission(Manifest.permission_group.MICROPHONE)
                                .rationale(new AudioPermissionGrant(New_AudioRecordActivity.this))
                                .callback(new AudioPermissionListener(New_AudioRecordActivity.this))
                                .theme(new ScreenOnPermissionCallback(New_AudioRecordActivity.this))
                                .request();
                    } else {
                        // With permission granted, the toggle runs after 100 ms; any exception
                        // while scheduling it is swallowed.
                        try {
                            RecordUtils.runDelayed(100, new ToggleRecordTask(New_AudioRecordActivity.this));
                        } catch (Exception e) {
                        }
                    }
                }

        });

        // The recorder is stopped on the UI thread before conversion, so the WAV is no longer
        // being written when FFmpeg reads it. If stopping throws, the screen is reset and a
        // failure toast is shown with no conversion attempted.
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    recordSeconds = 0;
                    if (encoder != null) {
                        encoder.stopRecording();
                        encoder = null;
                    }
                    stopPollTimer();
                } catch (Exception e) {
                    Log.e("ghost", "Stopping the recorder failed.", e);
                    encoder = null;
                    resetRecording();
                    Toast.makeText(New_AudioRecordActivity.this, "Saved unsuccessfully", Toast.LENGTH_LONG).show();
                    return;
                }
                // Cleared before the thread starts so that a true value left by an earlier save is
                // not reported for this one.
                saved = false;
                // Math.round(1000.0F) is 1000, so the progress dialog is given one second,
                // matching the sleep below.
                int millisInFuture = Math.round(1000.0F);
                TimedProgressDialog.showProgress(New_AudioRecordActivity.this, millisInFuture, "Saving recording, please wait ...");
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // Waits a second before reading the WAV; an interrupt only shortens
                            // the wait.
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                        // Convert the recorded WAV to MP3
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // On Android 10 and later FFmpeg writes to the private mp3Path, which
                            // is copied into shared storage later. The -y flag lets it overwrite
                            // that file, which onCreate has already created.
                            int rc = FFmpeg.execute(" -y -i " + wavPath + " -c:a libmp3lame " + mp3Path);
                            if (rc == RETURN_CODE_SUCCESS) {
                                saved = true;
                                Log.i("ghost", "Command execution completed successfully.");
                            } else if (rc == RETURN_CODE_CANCEL) {
                                Log.i("ghost", "Command execution cancelled by user.");
                            } else {
                                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                            }
                        } else {
                            // Below Android 10 FFmpeg writes straight into a public DCIM
                            // subfolder, either Camera or the app-named folder, giving a name like
                            // RecordedMusic_ plus the timestamp plus .mp3.
                            if (StorageUtils.useCameraFolder()) {
                                final String timeStamp = timeFormat.format(new Date());
                                outputPath = new StringBuilder()
                                        .append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath())
                                        .append(File.separator)
                                        .append("Camera")
                                        .append(File.separator)
                                        .append("RecordedMusic_")
                                        .append(timeStamp)
                                        .append(".mp3")
                                        .toString();

                            } else {
                                final String timeStamp = timeFormat.format(new Date());
                                outputPath = new StringBuilder()
                                        .append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath())
                                        .append(File.separator)
                                        .append("Ralvevel - Video editor")
                                        .append(File.separator)
                                        .append("RecordedMusic_")
                                        .append(timeStamp)
                                        .append(".mp3")
                                        .toString();

                            }

                            // Same command as the Android 10 branch, but aimed at the public path
                            // just built; saved is set only when the return code is success.
                            int rc = FFmpeg.execute(" -y -i " + wavPath + " -c:a libmp3lame " + outputPath);

                            if (rc == RETURN_CODE_SUCCESS) {
                                saved = true;
                                Log.i("ghost", "Command execution completed successfully.");
                            } else if (rc == RETURN_CODE_CANCEL) {
                                Log.i("ghost", "Command execution cancelled by user.");
                            } else {
                                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                            }
                        }

                        // Dismissing the progress dialog and deleting the temporary files happen
                        // only after FFmpeg has returned, whatever its result; the gallery copy
                        // happens only on success. A failed conversion still deletes the WAV.
                        New_AudioRecordActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                TimedProgressDialog.dismissProgress();
                                //notify add to gallery
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    String videoName = "";
                                    if (StorageUtils.useCameraFolder()) {
                                        videoName = "RecordedMusic_"
                                                + timeFormat.format(new Date()) + ".mp3";

                                        outputPath = new StringBuilder()
                                                .append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath())
                                                .append(File.separator)
                                                .append("Camera")
                                                .append(File.separator)
                                                .append(videoName)
                                                .toString();
                                        if (saved) {
                                            MediaStoreHelper.copyAudioToGallery(New_AudioRecordActivity.this, mp3Path, videoName, "Camera");
                                        }
                                    } else {
                                        videoName = "RecordedMusic_"
                                                + timeFormat.format(new Date()) + ".mp3";
                                        outputPath = new StringBuilder()
                                                .append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath())
                                                .append(File.separator)
                                                .append("Ralvevel - Video editor")
                                                .append(File.separator)
                                                .append(videoName)
                                                .toString();
                                        if (saved) {
                                            MediaStoreHelper.copyAudioToGallery(New_AudioRecordActivity.this, mp3Path, videoName, "Ralvevel - Video editor");
                                        }
                                    }
                                    // Deleting only after the copy means the copy reads a complete
                                    // MP3; on failure the working files are removed all the same.
                                    FileUtils2.deleteFile(wavPath);
                                    FileUtils2.deleteFile(mp3Path);
                                    // The path passed to the scanner is the Music path built just
                                    // above.
                                    new MediaStoreHelper.MediaScanner(getApplicationContext(), outputPath);
                                } else {
                                    // Below Android 10 the working files are deleted and the
                                    // public DCIM file FFmpeg wrote is handed to the scanner.
                                    FileUtils2.deleteFile(wavPath);
                                    FileUtils2.deleteFile(mp3Path);

                                    new MediaStoreHelper.MediaScanner(getApplicationContext(), outputPath);
                                }

                                // After half a second the screen is reset and the toast chosen by
                                // saved, as written by the conversion thread.
                                getWindow().getDecorView().postDelayed(new Runnable() {
                                    public void run() {
                                        resetRecording();
                                        if (saved) {
                                            Toast.makeText(New_AudioRecordActivity.this, "Saved successfully", Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(New_AudioRecordActivity.this, "Saved unsuccessfully", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }, 500);
                            }
                        });
                    }
                }).start();

            }

        });


    }


    /**
     * Only defers to the superclass; stopping the recorder is left to onPause.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Every back press stops the recording and increments a counter shared across screens, then
     * compares it with the remote value "on_ads_click" (default 0). For example, with a value of 3
     * the first two presses simply close the screen and the third also tries to show the
     * interstitial. A counter at 0 becomes 1 and cannot match the default of 0, so the screen just
     * closes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            resetRecording();
            AdClickCounter.clickCount++;
            Log.e("robin ", "int " + AdClickCounter.clickCount);
            int lastadclick = RemoteConfig.getInt(getApplicationContext(), "on_ads_click", 0);
            // Show an interstitial once the configured number of back presses is reached
            if (AdClickCounter.clickCount == lastadclick) {
                // The counter is reset on a match whether or not an ad ends up showing.
                AdClickCounter.clickCount = 0;
                Log.e("robin ", "ass " + AdClickCounter.clickCount);
                finish();
                overridePendingTransition(0, R.anim.activity_out);
                if (AdEligibility.isEligible(this)) {
                    String interstitialId = RemoteConfig.getString(this, "ad1_interstitial", "");
                    // With no interstitial id configured the screen closes without an ad.
                    if (interstitialId.length() == 0) {
                        return super.onKeyDown(keyCode, event);
                    }
                    final InterstitialAdManager manager = InterstitialAdManager.getInstance();
                    final InterstitialAd ad = manager.interstitialAd;
                    // When no interstitial has loaded, nothing is shown and the screen still
                    // closes.
                    if (ad != null) {
                        ad.show(this);
                        // The callback is attached right after show. It resets the counter on
                        // either outcome, but requests a new ad only after one has been dismissed.
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                AdClickCounter.clickCount = 0;
                                manager.reloadAd(New_AudioRecordActivity.this);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                AdClickCounter.clickCount = 0;
                            }
                        });
                    }

                }
            } else {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
        }


        // Every key reaches the superclass; for back this runs after finish has already been
        // requested above.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Leaving the screen stops any recording and clears its state, so an unsaved recording is not
     * resumed on return.
     */
    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPause(this);
        resetRecording();
    }


    /**
     * Only forwards the resume to the superclass and the analytics helper.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

}
