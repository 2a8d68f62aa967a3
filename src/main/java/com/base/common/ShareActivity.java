/*
 * Shows a just-saved video as a thumbnail and turns taps into sharing, re-editing, template saving
 * or leaving the screen. onCreate sets up the window and layout and may load a native ad. It then
 * calls bindViews, which reads the intent extras and finds the views, and initViews, which settles
 * the video path and routes every control to onClick. The handlers share outputPath and
 * templatePath, and templateInProgress tells deleteTemplateFile whether the template file must be
 * kept. The re-edit, home, done and hardware-back exits and the thumbnail tap bump the shared
 * AdClickCounter.clickCount; when it equals the remote "on_ads_click" value, it is reset and an
 * interstitial is tried.
 */
package com.base.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.google.android.gms.common.internal.Preconditions;

import com.brarivel.quickvideo.ralvevel.R;

import ads.AdClickCounter;
import ads.AdEligibility;
import ads.InterstitialAdManager;
import ads.RemoteConfig;

import app.media2.FileUtils;
import files.FileUtils2;

import helpers.VideoItem;

import app.image.ImageLoader;
import app.image.ImageRequest;

import app.media.MediaStoreHelper;

import org.json.JSONObject;



import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The activity registers itself as the click listener for every control, so onClick tells the
 * views apart by reference comparison with the fields below.
 */
public class ShareActivity extends Activity implements View.OnClickListener {

    /**
     * Assigned once in the static initializer at the end of the class.
     */
    public static final int DEFAULT_FLAG;

    /**
     * Video path for thumbnails, sharing and templates. It comes from the "extra_output" extra and
     * can be replaced by initViews with the newest MediaStore video.
     */
    public String outputPath;
    public String templatePath;
    /**
     * Time of the last accepted click in milliseconds. Guarded handlers ignore any click within
     * 1000 ms of it.
     */
    public long lastClickTime;
    public ImageView backUpButton;
    public ImageView homeButton;
    public FrameLayout reeditLayout;
    public TextView reeditLabel;
    public FrameLayout doneLayout;
    public FrameLayout templateLayout;
    /**
     * Set once the template button is pressed. From then on deleteTemplateFile keeps templatePath
     * on disk instead of removing it.
     */
    public boolean templateInProgress;
    /**
     * Comes from the "enter_from_record" extra. It decides the re-edit label and whether re-edit
     * broadcasts "record_edit" or leaves the screen.
     */
    public boolean enterFromRecord;
    public ImageView profileImage;
    public RelativeLayout adContainer;

    public LinearLayout tumblrButton;
    public LinearLayout youtubeButton;

    /**
     * Install flags start as true. A button whose flag is false shows a "not installed" toast
     * instead of calling shareToPackage.
     */
    public boolean tumblrInstalled = true;
    public boolean youtubeInstalled = true;

    public LinearLayout facebookButton;
    public LinearLayout instagramButton;
    public LinearLayout twitterButton;
    public LinearLayout whatsappButton;

    public LinearLayout moreShareButton;
    public LinearLayout lineButton;
    public LinearLayout snapchatButton;
    public LinearLayout tiktokButton;

    /**
     * In this class, only onDestroy lowers these flags, and it lowers just the first four.
     */
    public boolean facebookInstalled = true;
    public boolean instagramInstalled = true;
    public boolean twitterInstalled = true;
    public boolean whatsappInstalled = true;
    public boolean lineInstalled = true;
    public boolean snapchatInstalled = true;
    public boolean tiktokInstalled = true;

    /**
     * Must run after setContentView, because every findViewById here needs the inflated
     * new_activity_share layout. initViews relies on these fields being non-null.
     */
    public void bindViews() {
        // If the caller supplied no "extra_output" extra, outputPath is null here, and initViews
        // then falls back to a MediaStore lookup.
        outputPath = this.getIntent().getStringExtra("extra_output");
        enterFromRecord = this.getIntent().getBooleanExtra("enter_from_record", false);
        this.getIntent().getBooleanExtra("need_to_save_template", false);
        templatePath = this.getIntent().getStringExtra("template_path");
        backUpButton = findViewById(R.id.new_back_up);
        homeButton = findViewById(R.id.back_to_home);
        reeditLayout = findViewById(R.id.rl_reedit);
        doneLayout = findViewById(R.id.rl_done);
        templateLayout = findViewById(R.id.rl_template);
        reeditLabel = findViewById(R.id.rl_reedit_text);
        profileImage = findViewById(R.id.profile_image);
        instagramButton = findViewById(R.id.instagram);
        twitterButton = findViewById(R.id.twitter);
        whatsappButton = findViewById(R.id.whatsapp);
        facebookButton = findViewById(R.id.facebook);
        moreShareButton = findViewById(R.id.more_share);
        lineButton = findViewById(R.id.line);
        snapchatButton = findViewById(R.id.snapchat);
        tiktokButton = findViewById(R.id.tiktok);
        tumblrButton = findViewById(R.id.tumblr);
        youtubeButton = findViewById(R.id.youtube);
        // Coming from the recorder, the button reads "Edit" and re-edit sends a broadcast.
        // Otherwise it reads "Re-edit" and re-edit closes the screen.
        if (enterFromRecord) {
            reeditLabel.setText("Edit");
        }else {
            reeditLabel.setText("Re-edit");
        }
        // The template button starts hidden. Its click branch in onClick can run only if something
        // makes it visible.
        templateLayout.setVisibility(View.GONE);
        reeditLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the thumbnail into profileImage, attaches this activity as the listener for all
     * sixteen clickable views, and announces outputPath to the gallery. On Android Q and later,
     * the newest MediaStore video always replaces outputPath. Below Q, that lookup runs only when
     * no path came in the intent.
     */
    public void initViews() {
        // This branch ignores any incoming outputPath and lists the device's videos instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The decor view runs the lookup 300 ms later. The MediaStore query then runs on a
            // fresh thread so the UI thread is not blocked.
            getWindow().getDecorView().postDelayed(new Runnable() {
                public void run() {
                    new Thread(new Runnable() {
                        public void run() {
                            // Collects videos from external storage with their path, name, added
                            // time and duration, newest added first.
                            final ArrayList<VideoItem> videos = new ArrayList<>();
                            Cursor cursor = ShareActivity.this.getApplicationContext().getContentResolver().query(
                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_display_name", "date_added", "_id", "duration"}, null, null, "date_added DESC");
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    String path = cursor.getString(cursor.getColumnIndex("_data"));
                                    String name = cursor.getString(cursor.getColumnIndex("_display_name"));
                                    long date = cursor.getLong(cursor.getColumnIndex("date_added"));
                                    long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                                    // Entries whose duration is zero or missing are skipped, so
                                    // only playable videos are candidates.
                                    if (duration > 0) {
                                        String dateStr = String.valueOf(date);
                                        // millisecond timestamps are cut down to seconds
                                        if (dateStr.length() == 13) {
                                            // Keeps the first ten digits. For example,
                                            // 1234567890123 becomes "1234567890" and then
                                            // 1234567890.
                                            dateStr = dateStr.substring(0, 10);
                                            date = Long.valueOf(dateStr).longValue();
                                            videos.add(new VideoItem(path, date, name, duration));
                                        } else {
                                            videos.add(new VideoItem(path, date, name, duration));
                                        }
                                    }
                                }
                                cursor.close();
                            }
                            // Sorts with the comparator VideoItem provides and then reverses the
                            // list. Element 0 afterwards is the video that becomes outputPath.
                            Collections.sort(videos, new VideoItem());
                            Collections.reverse(videos);
                            // View updates must happen on the UI thread, so the result is handed
                            // back through runOnUiThread.
                            ShareActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        // If the list is empty, get(0) throws, and the empty catch
                                        // leaves outputPath and the thumbnail unchanged.
                                        outputPath = ((VideoItem) videos.get(0)).path;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            ImageRequest load = ImageLoader.with(ShareActivity.this).load(MediaStoreHelper.getVideoUri(ShareActivity.this, outputPath));
                                            load.loadMode = 2;
                                            load.into(profileImage);

                                        } else {
                                            ImageRequest load = ImageLoader.with(ShareActivity.this).load(outputPath);
                                            load.loadMode = 2;
                                            load.into(profileImage);
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }, 300);
        } else {
            // Below Q with a path from the intent, the thumbnail loads right away, with no query.
            if (outputPath != null) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ImageRequest request = ImageLoader.with(ShareActivity.this).load(MediaStoreHelper.getVideoUri(ShareActivity.this, outputPath));
                        request.loadMode = 2;
                        request.into(profileImage);

                    } else {
                        ImageRequest request = ImageLoader.with(ShareActivity.this).load(outputPath);
                        request.loadMode = 2;
                        request.into(profileImage);
                    }
                } catch (Exception e) {
                }
            }else {
                // No path came in, so this runs the same delayed, background MediaStore lookup as
                // the Q branch.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    public void run() {
                        new Thread(new Runnable() {
                            public void run() {
                                final ArrayList<VideoItem> videos = new ArrayList<>();
                                Cursor cursor = ShareActivity.this.getApplicationContext().getContentResolver().query(
                                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_display_name", "date_added", "_id", "duration"}, null, null, "date_added DESC");
                                if (cursor != null) {
                                    while (cursor.moveToNext()) {
                                        String path = cursor.getString(cursor.getColumnIndex("_data"));
                                        String name = cursor.getString(cursor.getColumnIndex("_display_name"));
                                        long date = cursor.getLong(cursor.getColumnIndex("date_added"));
                                        long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                                        if (duration > 0) {
                                            String dateStr = String.valueOf(date);
                                            // millisecond timestamps are cut down to seconds
                                            if (dateStr.length() == 13) {
                                                dateStr = dateStr.substring(0, 10);
                                                date = Long.valueOf(dateStr).longValue();
                                                videos.add(new VideoItem(path, date, name, duration));
                                            } else {
                                                videos.add(new VideoItem(path, date, name, duration));
                                            }
                                        }
                                    }
                                    cursor.close();
                                }
                                Collections.sort(videos, new VideoItem());
                                Collections.reverse(videos);
                                ShareActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            outputPath = ((VideoItem) videos.get(0)).path;
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                ImageRequest load = ImageLoader.with(ShareActivity.this).load(MediaStoreHelper.getVideoUri(ShareActivity.this, outputPath));
                                                load.loadMode = 2;
                                                load.into(profileImage);

                                            } else {
                                                ImageRequest load = ImageLoader.with(ShareActivity.this).load(outputPath);
                                                load.loadMode = 2;
                                                load.into(profileImage);
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                }, 300);
            }
        }
        // Listeners are attached at once, even though a MediaStore lookup above may still be
        // pending. Until it finishes, clicks use the path from the intent, which may be null.
        backUpButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        moreShareButton.setOnClickListener(this);
        lineButton.setOnClickListener(this);
        snapchatButton.setOnClickListener(this);
        tiktokButton.setOnClickListener(this);
        tumblrButton.setOnClickListener(this);
        youtubeButton.setOnClickListener(this);
        reeditLayout.setOnClickListener(this);
        doneLayout.setOnClickListener(this);
        templateLayout.setOnClickListener(this);
        // The broadcast carries outputPath as it stands now. On the delayed lookup paths, that is
        // the intent value, because the lookup has not yet run.
        Intent filterIntent = new Intent("reload_file_in_gallery");
        filterIntent.putExtra("reload_file_path", outputPath);
        LocalBroadcastManager.getInstance(this).sendBroadcast(filterIntent);
    }
    /**
     * Sends the video to one target app by restricting a SEND intent to packageName and wrapping
     * it in a chooser. It does nothing when outputPath is null, and any exception, such as a
     * missing app, is swallowed.
     */
    public final void shareToPackage(String packageName) {
        try {
            if (this.outputPath != null) {
                Intent shareIntent = new Intent("android.intent.action.SEND");
                File outputFile = new File(this.outputPath);
                // The stream and MIME type are attached only when the path names an existing
                // regular file. Otherwise the intent still goes out, with just the subject and an
                // empty text.
                if (outputFile.exists() && outputFile.isFile()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        shareIntent.setType("video/*");
                        Uri contentUri = MediaStoreHelper.getVideoUri(this, outputFile.getAbsolutePath());
                        shareIntent.putExtra("android.intent.extra.STREAM", contentUri);
                    } else {
                        shareIntent.setType("video/*");
                        shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(outputFile));
                    }
                }
                shareIntent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.image_share));
                shareIntent.putExtra("android.intent.extra.TEXT", "");
                // The package restriction means the chooser lists only activities from that one
                // app.
                shareIntent.setPackage(packageName);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the template file when the user leaves without saving. Once templateInProgress is
     * set, the file is kept, and errors such as a null templatePath are swallowed.
     */
    public final void deleteTemplateFile() {
        try {
            if (!templateInProgress) {
                FileUtils2.deleteFile(templatePath);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Asks the Mobile Ads SDK for one native ad using AdClickCounter.nativeId. When it loads, the
     * listener inflates a small ad layout, fills in each asset and puts the result in container.
     * On failure the empty callback leaves container as it was.
     */
    public final void loadNativeAd(final RelativeLayout container) {
        final String adUnitId = AdClickCounter.nativeId;
        Preconditions.checkNotNull(this, "context cannot be null");
        // The ad view must be told which child shows which asset before setNativeAd is called.
        // Otherwise the SDK cannot track clicks on those children.
        NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener = nativeAd -> {
            NativeAdView adView = (NativeAdView) getLayoutInflater()
                    .inflate(R.layout.ad_unit_native_small, null);
            adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_app_icon));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            if (nativeAd.getBody() == null) {
                // INVISIBLE keeps the body's space in the layout.
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
            if (nativeAd.getIcon() != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            } else {
                adView.getIconView().setVisibility(View.GONE);
            }
            // Ratings below 3.0 are hidden. A 2.5-star ad shows no stars, while a 4.0-star ad sets
            // the RatingBar to 4.0.
            if (nativeAd.getStarRating() == null || nativeAd.getStarRating() < 3.0) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            }
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            }
            // Registers the filled view with the ad, after which the SDK handles clicks and
            // impressions.
            adView.setNativeAd(nativeAd);
            // Clears any earlier ad so the container holds only the newest one.
            container.removeAllViews();
            container.addView(adView);
        };
        AdLoader adLoader = new AdLoader.Builder(this, adUnitId).forNativeAd(onNativeAdLoadedListener)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                    }
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lowers four of the install flags and detaches the thumbnail drawable's callback and
        // background. Dropping the view reference means the drawable no longer points back into
        // the destroyed view tree.
        facebookInstalled = false;
        instagramInstalled = false;
        twitterInstalled = false;
        whatsappInstalled = false;
        // profileImage is null if onCreate failed before bindViews ran, so the check avoids a
        // crash.
        if (profileImage != null) {
            Drawable drawable = profileImage.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
            profileImage.setBackground(null);
            profileImage = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // requestWindowFeature must come before setContentView, because window features cannot
            // be requested once content is added.
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.new_activity_share);
            // adContainer is found here because loadNativeAd needs it before bindViews runs.
            adContainer = findViewById(R.id.ad_cont);
            // The native ad is requested only when AdEligibility allows it. Otherwise the adView
            // block keeps the visibility set in the layout.
            if (AdEligibility.isEnabled(this)) {
                findViewById(R.id.adView).setVisibility(View.VISIBLE);
                loadNativeAd(adContainer);
            }
            bindViews();
            initViews();
            // Clearing the window background removes a layer that the full-screen layout covers
            // anyway.
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            // A failure anywhere in setup removes the unsaved template, closes the screen and
            // shows an "Error!" toast.
            deleteTemplateFile();
            finish();
            Toast.makeText(ShareActivity.this, "Error!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dispatches by comparing the clicked view with each field. The home and done views fall
     * through to the final else, which ends the flow. Most branches accept a click only if more
     * than 1000 ms have passed since lastClickTime; the thumbnail and template branches have no
     * such guard.
     */
    @Override
    public void onClick(View clickButton) {
        if (clickButton == this.backUpButton) {
            // For example, with lastClickTime at 4500 and a click at 5200, the 700 ms gap is too
            // short and the click is ignored.
            if (System.currentTimeMillis() - this.lastClickTime > 1000) {
                deleteTemplateFile();
                finish();
                overridePendingTransition(0, R.anim.activity_out);
                this.lastClickTime = System.currentTimeMillis();
            }
        } else if (clickButton == this.reeditLayout) {
            if (System.currentTimeMillis() - this.lastClickTime > 1000) {
                // From the recorder, the path is broadcast as "record_edit" and this screen stays
                // open.
                if (this.enterFromRecord) {
                    Intent filterIntent = new Intent("record_edit");
                    filterIntent.putExtra("record_path", this.outputPath);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(filterIntent);
                } else {
                    // The counter is shared with other screens through AdClickCounter. If
                    // "on_ads_click" is 3, say, the third counted action runs the interstitial
                    // branch and resets the count to 0.
                    AdClickCounter.clickCount++;
                    Log.e("juli ", "int " + AdClickCounter.clickCount);
                    // The remote value defaults to 0. A count that starts at 0 is 1 after the
                    // increment and does not match, so those clicks take the plain exit below.
                    if (AdClickCounter.clickCount == RemoteConfig.getInt(getApplicationContext(), "on_ads_click", 0)) {
                        AdClickCounter.clickCount = 0;
                        Log.e("juli ", "ass " + AdClickCounter.clickCount);
                        deleteTemplateFile();
                        finish();
                        overridePendingTransition(0, R.anim.activity_out);
                        // The screen is already finishing when the interstitial is tried with this
                        // activity. Both callbacks reset the shared counter, and only the dismissal
                        // goes on to showAd.
                        if (AdEligibility.isEligible(this)) {
                            if (RemoteConfig.getString(this, "ad1_interstitial", "").length() != 0) {
                                InterstitialAdManager manager = InterstitialAdManager.getInstance();
                                InterstitialAd interstitialAd = manager.interstitialAd;
                                try {
                                    if (interstitialAd == null) {
                                        manager.showAd(this);
                                    } else {
                                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                AdClickCounter.clickCount = 0;
                                                manager.showAd(ShareActivity.this);
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError error) {
                                                AdClickCounter.clickCount = 0;
                                            }

                                        });
                                        interstitialAd.show(this);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        // Plain exit: the unsaved template is deleted and the screen slides out
                        // with the activity_out animation.
                        deleteTemplateFile();
                        finish();
                        overridePendingTransition(0, R.anim.activity_out);
                    }
                }
                // Updated for both re-edit paths, so the broadcast path is also debounced.
                this.lastClickTime = System.currentTimeMillis();
            }
        } else if (clickButton != this.homeButton && clickButton != this.doneLayout) {
            // Opens VideoActivity with outputPath under "saved_media_file". This tap also advances
            // the shared ad counter, but it does not finish this screen.
            if (clickButton == this.profileImage) {
                AdClickCounter.clickCount++;
                Log.e("juli ", "int " + AdClickCounter.clickCount);
                // When the counter matches, the player starts first, and an interstitial is shown
                // from this activity only if one is already loaded.
                if (AdClickCounter.clickCount == RemoteConfig.getInt(getApplicationContext(), "on_ads_click", 0)) {
                    AdClickCounter.clickCount = 0;
                    Log.e("juli ", "ass " + AdClickCounter.clickCount);
                    Intent i = new Intent(this, VideoActivity.class);
                    i.putExtra("saved_media_file", this.outputPath);
                    startActivity(i);
                    overridePendingTransition(R.anim.activity_in, 0);
                    if (AdEligibility.isEligible(this)) {
                        if (RemoteConfig.getString(this, "ad1_interstitial", "").length() != 0) {
                            InterstitialAdManager manager = InterstitialAdManager.getInstance();
                            InterstitialAd interstitialAd = manager.interstitialAd;
                            if (interstitialAd != null) {
                                interstitialAd.show(this);

                                // As with the other exits, both callbacks reset the counter and
                                // only the dismissal shows the ad.
                                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        AdClickCounter.clickCount = 0;
                                        manager.showAd(ShareActivity.this);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError error) {
                                        AdClickCounter.clickCount = 0;
                                    }

                                });
                            }
                        }
                    }
                } else {
                    // Below the threshold, this opens the player the same way, with no ad.
                    Intent i = new Intent(this, VideoActivity.class);
                    i.putExtra("saved_media_file", this.outputPath);
                    startActivity(i);
                    overridePendingTransition(R.anim.activity_in, 0);
                }
            } else if (clickButton == this.instagramButton) {
                // Each app button below follows the same pattern: debounce, check its install
                // flag, then either call shareToPackage with a fixed package name or show a toast.
                if (System.currentTimeMillis() - this.lastClickTime > 1000) {
                    if (this.instagramInstalled) {
                        shareToPackage("com.instagram.android");
                    } else {
                        try {
                            Toast.makeText(ShareActivity.this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }
                    this.lastClickTime = System.currentTimeMillis();
                }
            } else if (clickButton == this.twitterButton) {
                if (System.currentTimeMillis() - this.lastClickTime > 1000) {
                    if (this.twitterInstalled) {
                        shareToPackage("com.twitter.android");
                    } else {
                        try {
                            Toast.makeText(ShareActivity.this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }
                    this.lastClickTime = System.currentTimeMillis();
                }
            } else if (clickButton == this.whatsappButton) {
                if (System.currentTimeMillis() - this.lastClickTime > 1000) {
                    if (this.whatsappInstalled) {
                        shareToPackage("com.whatsapp");
                    } else {
                        try {
                            Toast.makeText(ShareActivity.this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }
                    this.lastClickTime = System.currentTimeMillis();
                }
            } else if (clickButton == this.facebookButton) {
                if (System.currentTimeMillis() - this.lastClickTime > 1000) {
                    if (this.facebookInstalled) {
                        shareToPackage("com.facebook.katana");
                    } else {
                        try {
                            Toast.makeText(ShareActivity.this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }
                    this.lastClickTime = System.currentTimeMillis();
                }
            } else if (clickButton == this.moreShareButton) {
                // Same SEND intent as shareToPackage but with no package restriction, so the
                // chooser offers every app that accepts video.
                if (System.currentTimeMillis() - this.lastClickTime > 1000) {
                    if (this.outputPath != null) {
                        Intent shareIntent = new Intent("android.intent.action.SEND");
                        File outputFile = new File(this.outputPath);
                        // Unlike shareToPackage, a missing file stops the share here and shows
                        // "Error!" instead.
                        if (outputFile.exists() && outputFile.isFile()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                shareIntent.setType("video/*");
                                Uri contentUri = MediaStoreHelper.getVideoUri(this, outputFile.getAbsolutePath());
                                shareIntent.putExtra("android.intent.extra.STREAM", contentUri);
                            } else {
                                shareIntent.setType("video/*");
                                shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(outputFile));
                            }
                            shareIntent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.image_share));
                            shareIntent.putExtra("android.intent.extra.TEXT", "");
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.image_share)));
                        } else {
                            try {
                                Toast.makeText(ShareActivity.this, "Error!", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                        }
                    }
                    // The click time updates even when outputPath is null and nothing happened, so
                    // a second tap within 1000 ms is ignored.
                    this.lastClickTime = System.currentTimeMillis();
                }
            } else if (clickButton == this.lineButton) {
                if (System.currentTimeMillis() - this.lastClickTime > 1000) {
                    if (this.lineInstalled) {
                        shareToPackage("jp.naver.line.android");
                    } else {
                        try {
                            Toast.makeText(ShareActivity.this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }
                    this.lastClickTime = System.currentTimeMillis();
                }
            } else if (clickButton == this.snapchatButton) {
                if (System.currentTimeMillis() - this.lastClickTime > 1000) {
                    if (this.snapchatInstalled) {
                        shareToPackage("com.snapchat.android");
                    } else {
                        try {
                            Toast.makeText(ShareActivity.this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }
                    this.lastClickTime = System.currentTimeMillis();
                }
            } else if (clickButton == this.tiktokButton) {
                if (System.currentTimeMillis() - this.lastClickTime > 1000) {
                    if (this.tiktokInstalled) {
                        shareToPackage("com.zhiliaoapp.musically");
                    } else {
                        try {
                            Toast.makeText(ShareActivity.this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }
                    this.lastClickTime = System.currentTimeMillis();
                }
            } else if (clickButton == this.tumblrButton) {
                if (System.currentTimeMillis() - this.lastClickTime > 1000) {
                    if (this.tumblrInstalled) {
                        shareToPackage("com.tumblr");
                    } else {
                        try {
                            Toast.makeText(ShareActivity.this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }
                    this.lastClickTime = System.currentTimeMillis();
                }
            } else if (clickButton == this.youtubeButton) {
                if (System.currentTimeMillis() - this.lastClickTime > 1000) {
                    if (this.youtubeInstalled) {
                        shareToPackage("com.google.android.youtube");
                    } else {
                        try {
                            Toast.makeText(ShareActivity.this, "You have not installed this app", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }
                    this.lastClickTime = System.currentTimeMillis();
                }
            } else if (clickButton == this.templateLayout) {
                // Set first so that later exits, through deleteTemplateFile, keep the template
                // file that this branch rewrites.
                this.templateInProgress = true;
                Bitmap firstFrame = null;
                String videoPath = this.outputPath;
                try {
                    // getFrameAtTime takes microseconds, so 1000L asks for the sync frame nearest
                    // 1 ms into the video. From Q, the video is opened through its MediaStore Uri
                    // rather than the raw path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        try {
                            mmr.setDataSource(this, MediaStoreHelper.getVideoUri(this, videoPath));
                            firstFrame = mmr.getFrameAtTime(1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        } finally {
                            // release runs in finally, so the retriever is freed even when
                            // setDataSource or frame extraction throws.
                            mmr.release();
                        }

                    } else {
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        try {
                            mmr.setDataSource(videoPath);
                            firstFrame = mmr.getFrameAtTime(1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        } finally {
                            mmr.release();
                        }
                    }
                } catch (Exception e) {
                }
                // Builds the preview path as the app's external files dir, then "Template", then
                // the template file's name plus ".jpg".
                StringBuilder builder = new StringBuilder();
                builder.append(getExternalFilesDir(null).getAbsolutePath());
                builder.append(File.separator);
                builder.append("Template");
                builder.append(File.separator);
                builder.append(FileUtils2.getFileName(this.templatePath));
                builder.append(".jpg");
                String previewPath = builder.toString();
                // The JPEG is written only when a frame was extracted.
                if (firstFrame != null) {
                    FileUtils.saveBitmap(firstFrame, previewPath, Bitmap.CompressFormat.JPEG);
                }
                File templateFile = new File(this.templatePath);
                String content = FileUtils.readFile(templateFile);
                // If the template cannot be read or no frame was extracted, nothing is rewritten
                // and a failure toast shows. A saved preview image is not removed.
                if (content == null || firstFrame == null) {
                    Toast.makeText(ShareActivity.this, "Template saved unsuccessfully", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Adds the video path to the template's JSON under "template_video_path" and
                // writes it back over the same file.
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    jsonObject.put("template_video_path", outputPath);
                    FileUtils.writeFile(new File(this.templatePath), jsonObject.toString());
                    Toast.makeText(ShareActivity.this, "Template saved successfully", Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    // If parsing or writing fails, the template file is deleted and no toast is
                    // shown.
                    FileUtils2.deleteFile(this.templatePath);
                }
            }
        } else if (System.currentTimeMillis() - this.lastClickTime > 1000) {
            // Reached only for the home and done views, after the 1000 ms check. The template is
            // deleted first, unless templateInProgress keeps it.
            deleteTemplateFile();
            AdClickCounter.clickCount++;
            Log.e("juli ", "int " + AdClickCounter.clickCount);
            if (AdClickCounter.clickCount == RemoteConfig.getInt(getApplicationContext(), "on_ads_click", 0)) {
                AdClickCounter.clickCount = 0;
                // This broadcast goes out on both paths, before finish, so other screens listening
                // for it can close too.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("RECEIVER_FINISH_ACTIVITY"));
                finish();
                overridePendingTransition(0, R.anim.activity_out);
                lastClickTime = System.currentTimeMillis();
                // An interstitial is attempted only when the user is eligible and the
                // "ad1_interstitial" remote string is non-empty.
                if (AdEligibility.isEligible(this) && RemoteConfig.getString(this, "ad1_interstitial", "").length() != 0) {
                    InterstitialAdManager manager = InterstitialAdManager.getInstance();
                    InterstitialAd interstitialAd = manager.interstitialAd;
                    try {
                        // With nothing loaded, the manager is asked to show instead, and the early
                        // return skips the callback setup.
                        if (interstitialAd == null) {
                            manager.showAd(this);
                            return;
                        }

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                AdClickCounter.clickCount = 0;
                                manager.showAd(ShareActivity.this);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError error) {
                                AdClickCounter.clickCount = 0;
                            }

                        });
                        interstitialAd.show(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("RECEIVER_FINISH_ACTIVITY"));
                finish();
                overridePendingTransition(0, R.anim.activity_out);
                lastClickTime = System.currentTimeMillis();

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key other than Back gets default handling. Back is consumed here.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back follows the home/done exit, except that no finish broadcast is sent and there is no
        // 1000 ms check.
        deleteTemplateFile();
        AdClickCounter.clickCount++;
        Log.e("juli ", "int " + AdClickCounter.clickCount);
        // Same counter rule as the click exits. On a match, the count is reset, the screen
        // finishes, and a loaded interstitial may show.
        if (AdClickCounter.clickCount == RemoteConfig.getInt(getApplicationContext(), "on_ads_click", 0)) {
            AdClickCounter.clickCount = 0;
            Log.e("juli ", "ass " + AdClickCounter.clickCount);
            finish();
            overridePendingTransition(0, R.anim.activity_out);
            if (AdEligibility.isEligible(this)) {
                if (RemoteConfig.getString(this, "ad1_interstitial", "").length() != 0) {
                    InterstitialAdManager manager = InterstitialAdManager.getInstance();
                    InterstitialAd interstitialAd = manager.interstitialAd;
                    if (interstitialAd != null) {
                        interstitialAd.show(this);

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                AdClickCounter.clickCount = 0;
                                manager.showAd(ShareActivity.this);
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError error) {
                                AdClickCounter.clickCount = 0;
                            }
                        });
                    }

                }
            }

        } else {
            // Below the threshold, Back simply closes the screen with the exit animation.
            finish();
            overridePendingTransition(0, R.anim.activity_out);
        }
        // Returning true marks the Back press as handled, so the default handling does not finish
        // the activity a second time.
        return true;
    }

    static {
        // Gives the constant its value of 0 when the class loads.
        DEFAULT_FLAG = 0;
    }
}
