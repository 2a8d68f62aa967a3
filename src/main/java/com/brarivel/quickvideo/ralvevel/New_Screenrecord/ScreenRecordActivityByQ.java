/*
 * Runs screen recording from one page in two modes. Direct mode plays a three-second countdown,
 * sends the app home and starts New_ScreenRecordServiceByQ. Window mode places a draggable overlay
 * whose buttons start and stop recording through local broadcasts. Both modes check permissions
 * first, then request a capture grant under code 101 and continue in onActivityResult, which
 * passes the grant and display metrics to the service. The flags isRecording and
 * isProjectionReady, together with the overlay's window manager and view, are shared state read by
 * the click handlers, the back key, stateReceiver and onDestroy; each stop opens ShareActivity 600
 * ms later with the service's savePath. Recording settings are kept as seek-bar tick indices in
 * default shared preferences, and the page also shows a cached native ad and an interstitial after
 * a configured number of exits.
 */
package com.brarivel.quickvideo.ralvevel.New_Screenrecord;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.base.common.ShareActivity;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.brarivel.quickvideo.ralvevel.R;

import ads.AdClickCounter;
import ads.AdEligibility;
import ads.InterstitialAdManager;
import ads.NativeAdLoader;
import ads.RemoteConfig;

import analytics.Analytics;

import app.crypto.TimeFormatter;

import app.music.BroadcastHelper;

import app.screenrecord.LayoutMath;
import app.screenrecord.ScreenRecordDismissListener;
import app.screenrecord.ScreenRecordSettingsListener;

import app.settings.PermissionDialog;

import base.BaseActivity;

import java.util.List;

import app.settings.ScreenMetrics;
import app.crypto.DensityUtils;

/**
 * Every page view registered with setOnClickListener(this) in onCreate is routed through onClick
 * by view id. The overlay's own buttons and the settings OK text use separate anonymous listeners
 * instead.
 */
public class ScreenRecordActivityByQ extends BaseActivity implements View.OnClickListener {
    /**
     * Filled once in onCreate from the default display. Its width, height and density are sent to
     * the recording service as extras in onActivityResult.
     */
    public DisplayMetrics displayMetrics;
    public LinearLayout screenRecordButton, windowRecordButton;
    public ImageView recordIcon, windowRecordIcon;
    public TextView recordText, windowRecordText;
    public TextView notificationButton;
    public ImageView settingsButton;
    public Dialog settingsDialog;
    public TextView okText;
    public IndicatorSeekBar qualitySeekBar, bitrateSeekBar, fpsSeekBar;
    public ImageView qualityDefaultIcon, bitrateDefaultIcon, fpsDefaultIcon;
    public TextView countdownText;

    /**
     * floatingWindowManager also serves as the overlay-present flag. It is non-null from
     * showFloatingWindow until the overlay is removed by resetRecordOverlay, the close button or
     * onDestroy, and the back handlers and the window record button test it.
     */
    public WindowManager floatingWindowManager, settingsWindowManager;
    public WindowManager.LayoutParams floatingLayoutParams, settingsLayoutParams;

    public View floatingView, settingsView;
    public LinearLayout startRecordLayout, stopRecordLayout;
    public FrameLayout hideRecordLayout;
    public ImageView startButton, closeButton, stopButton;
    public TextView recordTimeText, hideRecordTimeText;
    /**
     * Starts one second below zero because the timer adds 1000 before formatting. The first tick
     * shows formatTime(0), the next formatTime(1000), and so on; resetRecordOverlay restores -1000
     * for the next recording.
     */
    public long elapsedTime = -1000;
    /**
     * Message 0 drives the overlay's recording clock. Each message reposts itself after 1000 ms,
     * so the clock keeps running until removeCallbacksAndMessages(null) empties the queue. Two
     * chains sent without a clear in between would each add 1000 per second.
     */
    public Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The increment happens inside the first setText call, so the collapsed label on
                // the next line reads the total that was just updated and both labels always show
                // the same time.
                case 0:
                    //更新时间
                    recordTimeText.setText(TimeFormatter.formatTime(elapsedTime += 1000));
                    hideRecordTimeText.setText(TimeFormatter.formatTime(elapsedTime));
                    //循环发送消息
                    timerHandler.sendEmptyMessageDelayed(0, 1000);
                    break;
            }
        }
    };

    /**
     * Message 0 shrinks the overlay to its small badge after an idle delay of 3000 ms, scheduled
     * on touch release or on the badge's ACTION_UP. A drag removes any pending message, so the
     * collapse comes only after the last release.
     */
    public Handler edgeSnapHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //悬浮窗当处在边界时,设置坐占位距离
                    if (floatingLayoutParams.x < ScreenMetrics.getScreenWidth() / 2 - floatingView.getWidth()) {
                        floatingLayoutParams.x = 0;
                    } else {
                        floatingLayoutParams.x = ScreenMetrics.getScreenWidth();
                    }
                    if (floatingWindowManager != null)
                        floatingWindowManager.updateViewLayout(floatingView, floatingLayoutParams);
                    // The start layout is left unchanged here. The drag listener schedules this
                    // message only once start_record_layout is GONE, that is, after recording
                    // controls have replaced it.
                    stopRecordLayout.setVisibility(View.GONE);
                    hideRecordLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    /**
     * Becomes true once a start is committed: after the 3000 ms delay in onActivityResult, at once
     * in the direct branch that already holds a grant, or 100 ms after an overlay start. A stop,
     * an error or a stop_record_state broadcast sets it back to false.
     */
    public boolean isRecording = false;
    /**
     * Records that a capture grant has been handed to the service. While it is false, both record
     * buttons request a new grant. Every stop and error path clears it, so each recording after a
     * stop begins with a fresh consent request.
     */
    public boolean isProjectionReady = false;

    /**
     * Ends a recording's overlay: the page's record button is enabled again, the overlay's
     * timer and collapse messages are dropped, its record control reads "Start Record" and the
     * overlay is removed. Nulling floatingWindowManager and floatingView matters: the back
     * handling and window_screen_record_btn use these null checks to decide whether an overlay
     * exists.
     */
    private void resetRecordOverlay() {
        screenRecordButton.setEnabled(true);
        // Restores the timer's starting offset so that the next overlay recording again starts its
        // clock at zero.
        elapsedTime = -1000;
        timerHandler.removeCallbacksAndMessages(null);
        edgeSnapHandler.removeCallbacksAndMessages(null);
        // Only the page's window-mode button is reset here. Each caller sets the direct button's
        // icon and text itself.
        windowRecordIcon.setImageResource(R.drawable.screen_record_stop);
        windowRecordText.setText("Start Record");
        // The check makes a second call, or a call after the close button has already removed the
        // overlay, skip the removal.
        if (floatingWindowManager != null && floatingView != null) {
            floatingWindowManager.removeView(floatingView);
            floatingWindowManager = null;
            floatingView = null;
        }
    }
    /**
     * Handles "stop_record_state", "error" and "record_edit". It is registered in onCreate and
     * removed in onDestroy through the same LocalBroadcastManager. Intents without an action are
     * ignored.
     */
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {

            if (intent == null
                    || intent.getAction() == null) {
                return;
            }
            String what = intent.getAction();
            // Sent when recording stops outside this page, and logged with the in_notify label.
            // Both flags are cleared, so the next tap on either record button asks for a new
            // capture grant.
            if (what.equals("stop_record_state")) {
                isProjectionReady = false;
                isRecording = false;
                recordIcon.setImageResource(R.drawable.screen_record_stop);
                recordText.setText("Start Record");

                Analytics.logEvent(ScreenRecordActivityByQ.this, "screen_record_click_stop_p", "in_notify");

                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Like the in-page stops, the saved file is read here, 600 ms on: the
                        // broadcast's "save_file_path" went out before the service's 300 ms copy set it.
                        String saveFilePath = New_ScreenRecordServiceByQ.savePath;
                        // Opened in a new task with enter_from_record set, as in each of the three
                        // in-page stop paths.
                        Intent gotoPlay = new Intent(ScreenRecordActivityByQ.this, ShareActivity.class);
                        gotoPlay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        gotoPlay.putExtra("extra_output", saveFilePath);
                        gotoPlay.putExtra("enter_from_record", true);
                        startActivity(gotoPlay);
                        overridePendingTransition(R.anim.activity_in, 0);
                    }
                }, 600);

                // The window button had been disabled by direct mode. resetRecordOverlay then
                // re-enables the direct button and removes any overlay, so either mode can start
                // next.
                windowRecordButton.setEnabled(true);
                resetRecordOverlay();
            } else if (what.equals("error")) {
                // An error gets the same reset as a stop, but no ShareActivity is opened and
                // nothing is logged.
                windowRecordButton.setEnabled(true);
                isProjectionReady = false;
                isRecording = false;
                recordIcon.setImageResource(R.drawable.screen_record_stop);
                recordText.setText("Start Record");
                resetRecordOverlay();

            } else if (what.equals("record_edit")) {
                // The path comes from the broadcast's record_path extra, and the trim screen
                // receives it as saved_media_file. A missing extra opens nothing.
                String recordPath = intent.getStringExtra("record_path");
                if (recordPath != null) {
                    Intent trimIntent = new Intent(ScreenRecordActivityByQ.this, RecordVideoTrimActivity.class);
                    trimIntent.putExtra("saved_media_file", recordPath);
                    ScreenRecordActivityByQ.this.startActivity(trimIntent);
                    overridePendingTransition(R.anim.activity_in, 0);
                }
            }
        }
    };
    /**
     * Set by whichever record button was tapped last. It tells onActivityResult which mode the
     * capture grant was requested for.
     */
    public boolean isWindowMode;
    /**
     * True when settings are opened from the overlay's gear and false when opened from the page
     * icon. Both showSettingsDialog and its OK handler read it.
     */
    public boolean isWindowSettings;


    /**
     * Below M the settings always use a Dialog. From M on, an overlay window is used only when
     * PermissionUtils.isGrantedDrawOverlays() holds and the settings were opened from the floating panel. Both paths
     * then fill the same seek bars from settingsView.
     */
    public void showSettingsDialog() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            settingsView = View.inflate(this, R.layout.dialog_screen_record_setting, null);
            settingsDialog = new Dialog(this);
            settingsDialog.setContentView(settingsView);
            settingsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The platform title divider is looked up by name through getIdentifier. If no view
            // comes back, the recolouring step is skipped.
            View titleDivider = settingsDialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
            if (titleDivider != null) {
                titleDivider.setBackgroundColor(Color.TRANSPARENT);
            }
            settingsDialog.show();

            // These attributes are applied after show(), so the window that is already on screen
            // is resized to screen width minus 20 dp and centred.
            WindowManager.LayoutParams layoutParams = settingsDialog.getWindow().getAttributes();
            layoutParams.width = ScreenMetrics.getScreenWidth() - DensityUtils.dpToPx(20);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            settingsDialog.setCancelable(true);
            settingsDialog.setCanceledOnTouchOutside(false);
            settingsDialog.getWindow().setAttributes(layoutParams);
        } else {
            // 判断是否有权限
            if (PermissionUtils.isGrantedDrawOverlays() && isWindowSettings) {
                // The overlay variant inflates a different layout and is added straight to the
                // window manager as an application overlay rather than shown as a dialog owned by
                // the activity.
                settingsView = LayoutInflater.from(ScreenRecordActivityByQ.this).inflate(R.layout.dialog_window_screen_record_setting, null);
                settingsWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // The parameters are built on the first overlay opening and kept in the field.
                // Later openings reuse the same type, flags, size and position.
                if (settingsLayoutParams == null) {
                    settingsLayoutParams = new WindowManager.LayoutParams();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // sdk 8.0+
                        settingsLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    } else {
                        settingsLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    }
                    settingsLayoutParams.format = PixelFormat.TRANSLUCENT;
                    // NOT_FOCUSABLE keeps key focus away from this window. NOT_TOUCH_MODAL lets
                    // touches outside its bounds reach the windows beneath it.
                    settingsLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    settingsLayoutParams.gravity = Gravity.CENTER;
                    settingsLayoutParams.width = ScreenMetrics.getScreenWidth() - DensityUtils.dpToPx(20);
                    settingsLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                    settingsLayoutParams.x = 0;
                    settingsLayoutParams.y = 0;
                }
                settingsView.setLayoutParams(settingsLayoutParams);
                if (settingsWindowManager != null) {
                    settingsWindowManager.addView(settingsView, settingsLayoutParams);
                }

                // Returning true consumes touches that reach the root of the settings view instead
                // of leaving them unhandled.
                settingsView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            } else {
                settingsView = View.inflate(this, R.layout.dialog_screen_record_setting, null);
                settingsDialog = new Dialog(this);
                settingsDialog.setContentView(settingsView);
                settingsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                View titleDivider = settingsDialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
                if (titleDivider != null) {
                    titleDivider.setBackgroundColor(Color.TRANSPARENT);
                }
                // Exceptions from show() or from setting attributes are swallowed. The seek bars
                // below are still wired to settingsView either way.
                try {
                    settingsDialog.show();
                    WindowManager.LayoutParams layoutParams = settingsDialog.getWindow().getAttributes();
                    layoutParams.width = ScreenMetrics.getScreenWidth() - DensityUtils.dpToPx(20);
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER;
                    settingsDialog.setCancelable(true);
                    settingsDialog.setCanceledOnTouchOutside(false);
                    settingsDialog.getWindow().setAttributes(layoutParams);
                } catch (Exception e) {
                }
            }
        }

        // From here both paths share the same work. Each bar gets its tick labels, is set to index
        // 2 and then to the stored index, which also defaults to 2. Index 2 is 1080P, 5 and 30 on
        // the three bars.
        qualitySeekBar = settingsView.findViewById(R.id.quality_seekbar);
        qualityDefaultIcon = settingsView.findViewById(R.id.quality_seekbar_default);
        qualitySeekBar.customTickTexts(new String[]{"640P", "720P", "1080P"});
        qualitySeekBar.setProgress(2.0f);
        int recordQuality = PreferenceManager.getDefaultSharedPreferences(ScreenRecordActivityByQ.this).getInt("record_quality_select", 2);
        qualitySeekBar.setProgress(recordQuality);

        bitrateSeekBar = settingsView.findViewById(R.id.bitrate_seekbar);
        bitrateDefaultIcon = settingsView.findViewById(R.id.bitrate_seekbar_default);
        bitrateSeekBar.customTickTexts(new String[]{"1", "2", "5", "10", "15", "20"});
        bitrateSeekBar.setProgress(2.0f);
        int recordBitrate = PreferenceManager.getDefaultSharedPreferences(ScreenRecordActivityByQ.this).getInt("record_bitrate_select", 2);
        bitrateSeekBar.setProgress(recordBitrate);

        fpsSeekBar = settingsView.findViewById(R.id.fps_seekbar);
        fpsDefaultIcon = settingsView.findViewById(R.id.fps_seekbar_default);
        fpsSeekBar.customTickTexts(new String[]{"24", "25", "30", "50", "60"});
        fpsSeekBar.setProgress(2.0f);
        int recordFps = PreferenceManager.getDefaultSharedPreferences(ScreenRecordActivityByQ.this).getInt("record_fps_select", 2);
        fpsSeekBar.setProgress(recordFps);

        okText = settingsView.findViewById(R.id.text_ok);

        // The bitrate and fps default markers get a left margin computed by LayoutMath.computeSpan
        // from the screen width, less 19 dp and 22 dp respectively. The quality marker keeps its
        // margin from the layout.
        LinearLayout.LayoutParams a2p = (LinearLayout.LayoutParams) bitrateDefaultIcon.getLayoutParams();
        a2p.leftMargin = LayoutMath.computeSpan(42, ScreenMetrics.getScreenWidth(), 5, 2) - DensityUtils.dpToPx(19);
        bitrateDefaultIcon.setLayoutParams(a2p);

        LinearLayout.LayoutParams fpsp = (LinearLayout.LayoutParams) fpsDefaultIcon.getLayoutParams();
        fpsp.leftMargin = LayoutMath.computeSpan(42, ScreenMetrics.getScreenWidth(), 4, 2) - DensityUtils.dpToPx(22);
        fpsDefaultIcon.setLayoutParams(fpsp);

        qualitySeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // The marker is visible only while the thumb sits on index 2, the same index the
                // preferences fall back to. The other two bars follow the same rule for their
                // markers.
                if (seekParams.thumbPosition == 2) {
                    qualityDefaultIcon.setVisibility(View.VISIBLE);
                } else {
                    qualityDefaultIcon.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            }
        });

        bitrateSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                if (seekParams.thumbPosition == 2) {
                    bitrateDefaultIcon.setVisibility(View.VISIBLE);
                } else {
                    bitrateDefaultIcon.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            }
        });

        fpsSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                if (seekParams.thumbPosition == 2) {
                    fpsDefaultIcon.setVisibility(View.VISIBLE);
                } else {
                    fpsDefaultIcon.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            }
        });

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tick indices are stored, not labels: choosing 720P saves 1 under
                // record_quality_select. Each of the three apply() calls writes one key.
                PreferenceManager.getDefaultSharedPreferences(ScreenRecordActivityByQ.this).edit().putInt("record_quality_select", qualitySeekBar.getProgress()).apply();
                PreferenceManager.getDefaultSharedPreferences(ScreenRecordActivityByQ.this).edit().putInt("record_bitrate_select", bitrateSeekBar.getProgress()).apply();
                PreferenceManager.getDefaultSharedPreferences(ScreenRecordActivityByQ.this).edit().putInt("record_fps_select", fpsSeekBar.getProgress()).apply();
                // The same test used when opening picks which kind of window to close. An overlay
                // window is removed from its window manager and the method returns; otherwise the
                // dialog is dismissed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.isGrantedDrawOverlays() && isWindowSettings) {
                        if (settingsWindowManager != null) {
                            settingsWindowManager.removeView(settingsView);
                        }
                        return;
                    }
                }
                if (settingsDialog != null)
                    settingsDialog.dismiss();
            }
        });
    }

    /**
     * Last raw touch position while the overlay is dragged. The value -1 means no gesture is in
     * progress, and ACTION_UP or ACTION_CANCEL restores it.
     */
    public float lastTouchX = -1;
    public float lastTouchY = -1;

    /**
     * Builds the overlay and wires its controls. Both callers run goToHome first, and the direct
     * record button stays disabled until resetRecordOverlay or the close button enables it again.
     */
    public final void showFloatingWindow() {
        screenRecordButton.setEnabled(false);
        floatingView = LayoutInflater.from(ScreenRecordActivityByQ.this).inflate(R.layout.new_open_window_record_layout, null);

        startRecordLayout = floatingView.findViewById(R.id.start_record_layout);
        stopRecordLayout = floatingView.findViewById(R.id.stop_record_layout);
        hideRecordLayout = floatingView.findViewById(R.id.hide_record_layout);
        startButton = floatingView.findViewById(R.id.btn_start);
        settingsButton = floatingView.findViewById(R.id.btn_setting);
        closeButton = floatingView.findViewById(R.id.btn_close);
        stopButton = floatingView.findViewById(R.id.btn_stop);
        recordTimeText = floatingView.findViewById(R.id.record_time_text);
        hideRecordTimeText = floatingView.findViewById(R.id.hide_record_time_text);

        floatingWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        floatingLayoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // sdk 8.0+
            floatingLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            floatingLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        floatingLayoutParams.format = PixelFormat.TRANSLUCENT;
        floatingLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // With END|BOTTOM gravity, x and y are offsets from the right and bottom edges. The
        // overlay therefore starts flush right, half a screen height above the bottom.
        floatingLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        floatingLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        floatingLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        floatingLayoutParams.x = 0;
        floatingLayoutParams.y = ScreenMetrics.getScreenHeight() / 2;
        floatingView.setLayoutParams(floatingLayoutParams);
        if (floatingWindowManager != null) {
            floatingWindowManager.addView(floatingView, floatingLayoutParams);
        }
        // 设置监听浮动窗口的触摸移动
        floatingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchX = event.getRawX();
                        lastTouchY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A move without a recorded start point only records the position and
                        // returns. The first step of such a gesture therefore cannot make the view
                        // jump.
                        if (lastTouchX < 0 || lastTouchY < 0) {
                            lastTouchX = event.getRawX();
                            lastTouchY = event.getRawY();
                            return false;
                        }

                        // Because x and y are measured from the right and bottom, a finger moving
                        // right or down must reduce them. A 30 px drag to the right lowers x by
                        // 30, so the view follows the finger.
                        floatingLayoutParams.x -= (int) (event.getRawX() - lastTouchX);
                        floatingLayoutParams.y -= (int) (event.getRawY() - lastTouchY);

                        if (floatingWindowManager != null)
                            floatingWindowManager.updateViewLayout(floatingView, floatingLayoutParams);

                        lastTouchX = event.getRawX();
                        lastTouchY = event.getRawY();

                        // Dragging cancels any pending collapse, and a new one is scheduled on
                        // release.
                        edgeSnapHandler.removeMessages(0);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        lastTouchX = -1;
                        lastTouchY = -1;

                        // The collapse timer is armed only once recording controls are showing,
                        // that is, after the start layout has been hidden.
                        if (startRecordLayout.getVisibility() == View.GONE)
                            edgeSnapHandler.sendEmptyMessageDelayed(0, 3000);

                        // On release the overlay snaps to the nearer side: x = 0 is flush right
                        // and screenWidth - viewWidth is flush left. With a 1080 px screen and a
                        // 200 px view the threshold is 340, so x = 500 becomes 880.
                        if (floatingLayoutParams.x < ScreenMetrics.getScreenWidth() / 2 - floatingView.getWidth()) {
                            floatingLayoutParams.x = 0;
                        } else {
                            int screenWidth = ScreenMetrics.getScreenWidth();
                            int viewWidth = floatingView.getWidth();
                            floatingLayoutParams.x = screenWidth - viewWidth;
                        }
                        if (floatingWindowManager != null)
                            floatingWindowManager.updateViewLayout(floatingView, floatingLayoutParams);


                        break;
                }
                // Returning false leaves every event unconsumed by this listener.
                return false;
            }

        });

        // The collapsed badge expands to the stop controls when pressed and is collapsed again
        // 3000 ms after release. Returning true consumes the whole gesture on the badge.
        hideRecordLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        hideRecordLayout.setVisibility(View.GONE);
                        stopRecordLayout.setVisibility(View.VISIBLE);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        edgeSnapHandler.sendEmptyMessageDelayed(0, 3000);
                        break;
                    }
                }
                return true;
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Snaps with the same threshold as the collapse message. It then shows the
                // collapsed badge and the stop controls at half opacity before recording starts.
                if (floatingLayoutParams.x < ScreenMetrics.getScreenWidth() / 2 - floatingView.getWidth()) {
                    floatingLayoutParams.x = 0;
                } else {
                    floatingLayoutParams.x = ScreenMetrics.getScreenWidth();
                }
                if (floatingWindowManager != null)
                    floatingWindowManager.updateViewLayout(floatingView, floatingLayoutParams);

                stopRecordLayout.setAlpha(0.5f);
                hideRecordLayout.setAlpha(0.5f);

                startRecordLayout.setVisibility(View.GONE);
                stopRecordLayout.setVisibility(View.GONE);
                hideRecordLayout.setVisibility(View.VISIBLE);

                // The start broadcast goes out 100 ms later. The isRecording check keeps a
                // repeated start from sending start_record twice or beginning a second timer
                // chain.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isRecording) {
                            isRecording = true;
                            BroadcastHelper.sendBroadcastAction("start_record", LocalBroadcastManager.getInstance(ScreenRecordActivityByQ.this));

                            windowRecordIcon.setImageResource(R.drawable.screen_record_start);
                            windowRecordText.setText("Stop Record");

                            Analytics.logEvent(ScreenRecordActivityByQ.this, "screen_record_click_start");

                            timerHandler.sendEmptyMessage(0);
                        }
                    }
                }, 100);
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the request as coming from the overlay, so showSettingsDialog uses the
                // overlay window when draw-overlay access is granted.
                isWindowSettings = true;
                showSettingsDialog();
            }
        });

        // Closing removes only the overlay. isRecording, isProjectionReady and both handler queues
        // are left as they are, and no stop broadcast is sent.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    screenRecordButton.setEnabled(true);
                    if (floatingWindowManager != null && floatingView != null) {
                        floatingWindowManager.removeView(floatingView);
                        floatingWindowManager = null;
                        floatingView = null;
                    }
                } catch (Exception e) {

                }
            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecording) {
                    // Stopping tears everything down. Both handler queues are emptied so neither
                    // the timer nor the collapse message touches views of the removed overlay.
                    // Projection readiness is dropped, and ShareActivity opens 600 ms later with
                    // the path read from New_ScreenRecordServiceByQ.savePath.
                    resetRecordOverlay();

                    isRecording = false;
                    // The service is told to stop through a local broadcast. The visibility
                    // changes below return the just-removed overlay's views to their start state.
                    BroadcastHelper.sendBroadcastAction("stop_record", LocalBroadcastManager.getInstance(ScreenRecordActivityByQ.this));

                    startRecordLayout.setVisibility(View.VISIBLE);
                    stopRecordLayout.setVisibility(View.GONE);
                    hideRecordLayout.setVisibility(View.GONE);

                    isProjectionReady = false;

                    Analytics.logEvent(ScreenRecordActivityByQ.this, "screen_record_click_stop_p", "in_page");

                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent gotoPlay = new Intent(ScreenRecordActivityByQ.this, ShareActivity.class);
                            gotoPlay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            gotoPlay.putExtra("extra_output", New_ScreenRecordServiceByQ.savePath);
                            gotoPlay.putExtra("enter_from_record", true);
                            startActivity(gotoPlay);
                            overridePendingTransition(R.anim.activity_in, 0);
                        }
                    }, 600);

                }
            }
        });

    }

    /**
     * The icon is GONE when the ad has none. Price and store become INVISIBLE when absent, so the
     * layout keeps its shape.
     */
    public void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        // The media view is registered with the ad view before any content is set. Content is
        // assigned only when the ad supplies it.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        if (nativeAd.getMediaContent() != null) {
            mediaView.setMediaContent(nativeAd.getMediaContent());
        }
        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        }

        if (nativeAd.getPrice() == null) {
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

        // setNativeAd runs last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * AdClickCounter.nativeAd is a shared cache. When it holds an ad, the ad is shown at once;
     * otherwise one is requested with the id from RemoteConfig key ad1_native, which defaults to
     * empty. The container is emptied before every add, so it never holds more than one ad view.
     */
    public final void loadNativeAd(FrameLayout frameLayout) {
        frameLayout.removeAllViews();
        if (AdClickCounter.nativeAd == null) {
            String adid = RemoteConfig.getString(ScreenRecordActivityByQ.this, "ad1_native", "");
            NativeAd.OnNativeAdLoadedListener nativeAdListener = new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                    // The loaded ad is cached before it is displayed, so a later call reuses it
                    // without a new request.
                    AdClickCounter.nativeAd = unifiedNativeAd;
                    NativeAdView adView = (NativeAdView) getLayoutInflater()
                            .inflate(R.layout.google_native_exit, null);

                    populateAdView(AdClickCounter.nativeAd, adView);
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            };

            AdListener adListener = new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // A failed load leaves the cache empty, so the next call requests an ad again.
                    AdClickCounter.nativeAd = null;
                    Log.e("demo.....", "onAdFailedToLoad: " + adError);
                }

                // On a click, the cached ad is dropped and a fresh one is requested into the same
                // container.
                @Override
                public void onAdClicked() {
                    AdClickCounter.nativeAd = null;
                    loadNativeAd(frameLayout);
                    Log.e("demo.....", "onAdClicked: ");
                }
            };
            NativeAdLoader.load(this, adid, nativeAdListener, adListener);
        } else {
            NativeAdView adView = (NativeAdView) getLayoutInflater()
                    .inflate(R.layout.google_native_exit, null);
            populateAdView(AdClickCounter.nativeAd, adView);
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        }
    }

    /**
     * Launches the home screen with an ACTION_MAIN and CATEGORY_HOME intent instead of finishing.
     * This activity, its receiver and any overlay therefore stay alive while the user is
     * elsewhere.
     */
    public void goToHome() {
        // 首先：先把当前应用退居到后台
        // 模拟Home键：即模拟用户行为，去回到系统的Home桌面
        Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
        mHomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(mHomeIntent);

    }

    /**
     * Requests the microphone group through PermissionUtils. The rationale callback always
     * continues the request and a grant triggers nothing further, so the user taps the record
     * button again afterwards.
     */
    public final void requestMicrophonePermission() {
        PermissionUtils permissionUtils = PermissionUtils.permission(Manifest.permission_group.MICROPHONE);

        permissionUtils.rationale(new PermissionUtils.OnRationaleListener() {
            @Override
            public void rationale(UtilsTransActivity activity, PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                shouldRequest.again(true);
            }
        });
        permissionUtils.callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {

            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                // Only permanently denied permissions lead to PermissionDialog.show(). Ordinary
                // denials get no dialog here.
                if (!permissionsDeniedForever.isEmpty()) {
                    PermissionDialog.show();
                    Toast.makeText(ScreenRecordActivityByQ.this, getResources().getString(R.string.microphone_permission_denied_forever_message), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The library's own request screen is switched to fullscreen while it is shown.
        permissionUtils.theme(new PermissionUtils.ThemeCallback() {
            @Override
            public void onActivityCreate(Activity activity) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
        permissionUtils.request();

    }

    /**
     * Handles the capture grant that both record buttons request under code 101. A cancelled
     * result or any other code clears isProjectionReady, so the next tap asks for consent again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK) {
            // MediaProjection exists only from Lollipop on; below that, a granted result is
            // ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    // The window branch needs both PermissionUtils.isGrantedDrawOverlays() and a request from the
                    // window button. Everything else takes the countdown branch.
                    if (!PermissionUtils.isGrantedDrawOverlays() || !isWindowMode) {
                        // Direct branch: the window button is disabled and the countdown runs.
                        // After 3000 ms, about the length of the countdown, the app goes home and
                        // the service starts with need_to_start true, and only then does
                        // isRecording become true.
                        isProjectionReady = true;
                        windowRecordButton.setEnabled(false);
                        startCountdown();
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                goToHome();

                                Intent i = new Intent(ScreenRecordActivityByQ.this, New_ScreenRecordServiceByQ.class);
                                i.putExtra("width", displayMetrics.widthPixels);
                                i.putExtra("height", displayMetrics.heightPixels);
                                i.putExtra("density", displayMetrics.densityDpi);
                                i.putExtra("resultCode", resultCode);
                                i.putExtra("resultData", data);
                                i.putExtra("need_to_start", true);
                                ContextCompat.startForegroundService(ScreenRecordActivityByQ.this, i);
                                isRecording = true;
                                recordIcon.setImageResource(R.drawable.screen_record_start);
                                recordText.setText("Stop Record");

                            }
                        }, 3000);
                    } else {
                        // Window branch: the service receives the grant with need_to_start false
                        // and the overlay appears. Recording itself begins later, when the
                        // overlay's start button broadcasts start_record.
                        isProjectionReady = true;
                        goToHome();
                        showFloatingWindow();
                        Intent i = new Intent(ScreenRecordActivityByQ.this, New_ScreenRecordServiceByQ.class);
                        i.putExtra("width", displayMetrics.widthPixels);
                        i.putExtra("height", displayMetrics.heightPixels);
                        i.putExtra("density", displayMetrics.densityDpi);
                        i.putExtra("resultCode", resultCode);
                        i.putExtra("resultData", data);
                        i.putExtra("need_to_start", false);
                        ContextCompat.startForegroundService(ScreenRecordActivityByQ.this, i);
                        isRecording = false;
                        windowRecordIcon.setImageResource(R.drawable.screen_record_stop);
                        windowRecordText.setText("Start Record");
                    }
                } catch (Exception e) {
                    // An exception in either branch leaves both flags false, so the next tap
                    // requests a new grant.
                    isRecording = false;
                    isProjectionReady = false;
                }
            }
        } else {
            isProjectionReady = false;
        }
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.new_btn_back:
                // While recording, or while an overlay exists, the page goes home instead of
                // finishing. onKeyDown applies the same rule to the hardware back key.
                if (isRecording || floatingWindowManager != null) {
                    goToHome();
                } else {
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                }

                break;
            case R.id.settings:
                // Opened from the page, the settings always appear as a Dialog, because the
                // overlay window needs isWindowSettings to be true.
                isWindowSettings = false;
                showSettingsDialog();
                break;
            case R.id.notification_btn:
                try {
                    Intent settingsIntent = new Intent();
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // From O on, the app's notification settings open with the channel id
                    // video_screen_record; older versions get the app details screen. The package
                    // URI is set in both cases. If starting fails, the app details screen is tried
                    // without the notification extras.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        settingsIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        settingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                        settingsIntent.putExtra("android.intent.extra.CHANNEL_ID", "video_screen_record");
                    } else {
                        settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    }
                    settingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(settingsIntent);

                } catch (Exception e) {
                    Intent settingsIntent = new Intent();
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    settingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(settingsIntent);
                }

                break;
            case R.id.screen_record_btn:
                isWindowMode = false;

                // Order of checks: microphone permission, then NotificationManagerCompat.from(this).areNotificationsEnabled(), then capture
                // permission. Each failing check returns without recording, so the user taps again
                // afterwards.
                if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
                    requestMicrophonePermission();
                    return;
                }

                // When NotificationManagerCompat.from(this).areNotificationsEnabled() is false, a tip dialog is shown instead of recording, 330
                // dp wide and vertically centred.
                if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {

                    Dialog dialog;
                    View dialogView = View.inflate(this,
                            R.layout.new_dialog_notificationbar_tip, null);

                    TextView cancel = dialogView.findViewById(R.id.cancel);
                    TextView allow = dialogView.findViewById(R.id.allow);

                    dialog = new Dialog(ScreenRecordActivityByQ.this);

                    dialog.setContentView(dialogView);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                    View titleDivider = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
                    if (titleDivider != null) {
                        titleDivider.setBackgroundColor(Color.TRANSPARENT);
                    }

                    // 处理取消
                    cancel.setOnClickListener(new ScreenRecordDismissListener(ScreenRecordActivityByQ.this, dialog));
                    // 确认打开通知权限
                    allow.setOnClickListener(new ScreenRecordSettingsListener(ScreenRecordActivityByQ.this, dialog));

                    try {
                        dialog.show();
                        WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
                        lay.width = Math.round(DensityUtils.dpToPx(330));
                        lay.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        lay.gravity = Gravity.CENTER_VERTICAL;
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.getWindow().setAttributes(lay);
                    } catch (Exception e) {
                    }

                    return;
                }

                // No grant yet: the capture consent screen is requested, and the flow continues in
                // onActivityResult.
                if (!isProjectionReady) {
                    MediaProjectionManager mediaProjectionManager =
                            (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                    startActivityForResult(
                            mediaProjectionManager.createScreenCaptureIntent(),
                            101);
                    // wait for result()

                } else {
                    // A grant exists and recording is running, so this is the direct-mode stop,
                    // logged as in_page. ShareActivity opens 600 ms later with the service's
                    // savePath, and the window button is enabled again.
                    if (isRecording) {
                        isRecording = false;
                        recordIcon.setImageResource(R.drawable.screen_record_stop);
                        recordText.setText("Start Record");
                        BroadcastHelper.sendBroadcastAction("stop_record", LocalBroadcastManager.getInstance(this));
                        isProjectionReady = false;

                        Analytics.logEvent(ScreenRecordActivityByQ.this, "screen_record_click_stop_p", "in_page");

                        getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent gotoPlay = new Intent(ScreenRecordActivityByQ.this, ShareActivity.class);
                                gotoPlay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                gotoPlay.putExtra("extra_output", New_ScreenRecordServiceByQ.savePath);
                                gotoPlay.putExtra("enter_from_record", true);
                                startActivity(gotoPlay);
                                overridePendingTransition(R.anim.activity_in, 0);
                            }
                        }, 600);

                        windowRecordButton.setEnabled(true);

                    } else {
                        // A grant exists but nothing is recording, as after a window-mode grant.
                        // isRecording is set at once and the countdown runs; after 3000 ms the app
                        // goes home and start_record is broadcast.
                        isRecording = true;
                        windowRecordButton.setEnabled(false);
                        startCountdown();
                        getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                goToHome();
                                BroadcastHelper.sendBroadcastAction("start_record", LocalBroadcastManager.getInstance(ScreenRecordActivityByQ.this));
                                recordIcon.setImageResource(R.drawable.screen_record_start);
                                recordText.setText("Stop Record");
                                Analytics.logEvent(ScreenRecordActivityByQ.this, "screen_record_click_start");
                            }
                        }, 3000);
                    }
                }
                break;

            case R.id.window_screen_record_btn:
                // Same permission order as the direct button, except that overlay-draw permission
                // replaces the notification check. The request callbacks do nothing, so the user
                // taps again after granting.
                isWindowMode = true;
                if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
                    requestMicrophonePermission();
                    return;
                }

                // 检查权限
                if (!PermissionUtils.isGrantedDrawOverlays()) {//权限判断
                    PermissionUtils.requestDrawOverlays(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                        }

                        @Override
                        public void onDenied() {
                        }
                    });

                    return;
                }


                if (!isProjectionReady) {//开始录制
                    try {
                        MediaProjectionManager mediaProjectionManager =
                                (MediaProjectionManager) getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                        startActivityForResult(
                                mediaProjectionManager.createScreenCaptureIntent(),
                                101);
                    } catch (Exception e) {
                    }
                    // wait for result()

                } else {
                    // This stop path matches the overlay's own stop button: the overlay is
                    // removed, stop_record is broadcast, the grant is dropped and ShareActivity
                    // opens 600 ms later.
                    if (isRecording) {
                        resetRecordOverlay();

                        isRecording = false;
                        BroadcastHelper.sendBroadcastAction("stop_record", LocalBroadcastManager.getInstance(this));

                        startRecordLayout.setVisibility(View.VISIBLE);
                        stopRecordLayout.setVisibility(View.GONE);
                        hideRecordLayout.setVisibility(View.GONE);

                        isProjectionReady = false;

                        Analytics.logEvent(ScreenRecordActivityByQ.this, "screen_record_click_stop_p", "in_page");

                        getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent gotoPlay = new Intent(ScreenRecordActivityByQ.this, ShareActivity.class);
                                gotoPlay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                gotoPlay.putExtra("extra_output", New_ScreenRecordServiceByQ.savePath);
                                gotoPlay.putExtra("enter_from_record", true);
                                startActivity(gotoPlay);
                                overridePendingTransition(R.anim.activity_in, 0);
                            }
                        }, 600);

                    } else {
                        // Recording is not running. Without an overlay, the app goes home and
                        // shows it, so the user starts from its button. If an overlay already
                        // exists, recording starts at once as the overlay's start button would: it
                        // snaps, collapses and broadcasts start_record after 100 ms.
                        screenRecordButton.setEnabled(false);
                        if (floatingWindowManager == null && floatingView == null) {
                            goToHome();
                            showFloatingWindow();
                        } else {
                            if (floatingLayoutParams.x < ScreenMetrics.getScreenWidth() / 2 - floatingView.getWidth()) {
                                floatingLayoutParams.x = 0;
                            } else {
                                floatingLayoutParams.x = ScreenMetrics.getScreenWidth();
                            }
                            if (floatingWindowManager != null)
                                floatingWindowManager.updateViewLayout(floatingView, floatingLayoutParams);

                            stopRecordLayout.setAlpha(0.5f);
                            hideRecordLayout.setAlpha(0.5f);

                            startRecordLayout.setVisibility(View.GONE);
                            stopRecordLayout.setVisibility(View.GONE);
                            hideRecordLayout.setVisibility(View.VISIBLE);


                            getWindow().getDecorView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isRecording) {
                                        isRecording = true;
                                        BroadcastHelper.sendBroadcastAction("start_record", LocalBroadcastManager.getInstance(ScreenRecordActivityByQ.this));

                                        windowRecordIcon.setImageResource(R.drawable.screen_record_start);
                                        windowRecordText.setText("Stop Record");

                                        Analytics.logEvent(ScreenRecordActivityByQ.this, "screen_record_click_start");

                                        timerHandler.sendEmptyMessage(0);
                                    }
                                }
                            }, 100);
                        }
                    }
                }


                break;
        }
    }

    /**
     * Plays a three-step count on countdownText while the record icon is hidden. Each AnimatorSet
     * scales and fades the text in over 1000 ms. The first set's end shows "2" and starts the
     * second, and the second's end shows "1" and starts the third. With the two 10 ms start delays
     * the total is about 3020 ms, close to the 3000 ms delays used by the callers.
     */
    public final void startCountdown() {
        countdownText.setVisibility(View.VISIBLE);
        recordIcon.setVisibility(View.GONE);

        AnimatorSet animatorSet1 = new AnimatorSet();
        AnimatorSet animatorSet2 = new AnimatorSet();
        AnimatorSet animatorSet3 = new AnimatorSet();

        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(countdownText, "scaleX", 0f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(countdownText, "scaleY", 0f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(countdownText, "alpha", 0f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f);

        animatorSet1.playTogether(objectAnimator1, objectAnimator2, objectAnimator3);
        animatorSet1.setDuration(1000);

        // All three sets reuse the same three ObjectAnimators. Because each set starts from the
        // previous set's end listener, the sets play one after another.
        animatorSet2.playTogether(objectAnimator1, objectAnimator2, objectAnimator3);
        animatorSet2.setDuration(1000);
        animatorSet2.setStartDelay(10);

        animatorSet3.playTogether(objectAnimator1, objectAnimator2, objectAnimator3);
        animatorSet3.setDuration(1000);
        animatorSet3.setStartDelay(10);

        animatorSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                countdownText.setText("2");
                animatorSet2.start();
            }
        });

        animatorSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                countdownText.setText("1");
                animatorSet3.start();

            }
        });

        animatorSet3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The text is set back to "3" before it is hidden, so the next countdown again
                // begins from 3.
                countdownText.setText("3");
                countdownText.setVisibility(View.GONE);
                recordIcon.setVisibility(View.VISIBLE);
            }
        });

        animatorSet1.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_screenrecord);
        displayMetrics = new DisplayMetrics();
        FrameLayout frameLayout = findViewById(R.id.add_container);
        // Ads appear only when AdEligibility allows them; otherwise the container is emptied and
        // the ad area is hidden.
        if (AdEligibility.shouldShowAds(this)) {
            findViewById(R.id.ad_View).setVisibility(View.VISIBLE);
            if (RemoteConfig.getString(this, "ad1_native", "") != null) {
                loadNativeAd(frameLayout);
            }
        } else {
            frameLayout.removeAllViews();
            findViewById(R.id.ad_View).setVisibility(View.GONE);
        }
        // The metrics must be filled before onActivityResult runs, because it reads them for the
        // service extras.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        LinearLayout backBtn = findViewById(R.id.new_btn_back);
        backBtn.setOnClickListener(ScreenRecordActivityByQ.this);
        screenRecordButton = findViewById(R.id.screen_record_btn);
        screenRecordButton.setOnClickListener(ScreenRecordActivityByQ.this);
        windowRecordButton = findViewById(R.id.window_screen_record_btn);
        windowRecordButton.setOnClickListener(ScreenRecordActivityByQ.this);
        recordIcon = findViewById(R.id.btn_icon);
        recordText = findViewById(R.id.btn_text);
        windowRecordIcon = findViewById(R.id.window_btn_icon);
        windowRecordText = findViewById(R.id.window_btn_text);
        notificationButton = findViewById(R.id.notification_btn);
        notificationButton.setOnClickListener(ScreenRecordActivityByQ.this);
        // The notification button is hidden when notifications are enabled, both here and in
        // onResume. Nothing in this class shows it again.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            notificationButton.setVisibility(View.GONE);
        }
        countdownText = findViewById(R.id.countdown_text);
        ImageView settingsIcon = findViewById(R.id.settings);
        settingsIcon.setOnClickListener(ScreenRecordActivityByQ.this);


        // The three actions match the three branches of stateReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("stop_record_state");
        intentFilter.addAction("error");
        intentFilter.addAction("record_edit");
        // Receiver registration for the three service states. onDestroy unregisters through the
        // same LocalBroadcastManager.
        LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, intentFilter);
        getWindow().setBackgroundDrawable(null);
    }

    /**
     * Unregisters the receiver, stops the recording service, clears both handler queues and
     * removes any overlay or settings window. All steps share one try, so an exception at one step
     * skips every step after it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (stateReceiver != null)
                LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver);

            // Destroying the page always sends stopService for the recording service, whatever
            // mode was in use.
            Intent serviceIntent = new Intent(ScreenRecordActivityByQ.this, New_ScreenRecordServiceByQ.class);
            stopService(serviceIntent);

            timerHandler.removeCallbacksAndMessages(null);
            edgeSnapHandler.removeCallbacksAndMessages(null);
            if (floatingWindowManager != null && floatingView != null) {
                floatingWindowManager.removeView(floatingView);
                floatingWindowManager = null;
                floatingView = null;
            }
            if (settingsWindowManager != null && settingsView != null) {
                settingsWindowManager.removeView(settingsView);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isRecording || floatingWindowManager != null) {
                goToHome();
                return true;
            } else {
                // AdClickCounter.clickCount is static, so it counts exits across visits within the
                // process. With on_ads_click = 3, the first two exits just finish and the third
                // resets the count and tries the interstitial. With the default 0 it never
                // matches, since the count is at least 1 after the increment.
                AdClickCounter.clickCount = AdClickCounter.clickCount + 1;
                Log.e("demo ", "int " + AdClickCounter.clickCount);
                if (AdClickCounter.clickCount == RemoteConfig.getInt(getApplicationContext(), "on_ads_click", 0)) {
                    AdClickCounter.clickCount = 0;
                    Log.e("demo ", "ass " + AdClickCounter.clickCount);
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                    // The interstitial shows only when ads are allowed, an ad1_interstitial id is
                    // configured and InterstitialAdManager holds a loaded ad. Dismissal or a
                    // failure to show resets the counter.
                    if (AdEligibility.shouldShowAds(this) && RemoteConfig.getString(this, "ad1_interstitial", "").length() != 0) {
                        final InterstitialAdManager manager = InterstitialAdManager.getInstance();
                        final InterstitialAd interstitialAd = manager.interstitialAd;
                        if (interstitialAd != null) {
                            interstitialAd.show(this);
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    AdClickCounter.clickCount = 0;
                                    manager.showAd(ScreenRecordActivityByQ.this);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    AdClickCounter.clickCount = 0;
                                }

                            });
                        }
                    }

                    return true;
                } else {
                    finish();

                    overridePendingTransition(0, R.anim.activity_out);
                }
            }
            // Every back press is consumed here, so the default handling never runs for this key.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page analytics come in pairs: onPageEnd here and onPageStart in onResume.
        Analytics.onPageEnd(this);
    }

    /**
     * Checked on every resume, so the notification button disappears once the user enables
     * notifications in settings and returns. Nothing here makes it visible again.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart(this);
        //首页弹起时去拿通知权限状态

            try {
                if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                    notificationButton.setVisibility(View.GONE);
                }
            } catch (Exception e) {

            }
    }


}
