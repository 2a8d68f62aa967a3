package com.brarivel.quickvideo.ralvevel.New_Screenrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tools.ToolsDevice.probe;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.arthenica.mobileffmpeg.FFprobe;
import com.base.common.ShareActivity;
import com.brarivel.quickvideo.ralvevel.New_MainActivity;
import com.brarivel.quickvideo.ralvevel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.TimeZone;

import host.DeviceMediaStore;
import sticker.TrimQualityDialog;

/** From main's record tile: settings, recording with its stops, the floating window, trimming a recording; and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecordTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<New_ScreenRecordServiceByQ> service;
    private ActivityController<ScreenRecordActivityByQ> screen;
    private ActivityController<ShareActivity> share;
    private ActivityController<RecordVideoTrimActivity> trim;
    private final TimeZone zone = TimeZone.getDefault();

    private ActivityController<New_MainActivity> main;

    @Before
    public void device() {
        DeviceMediaStore.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The person allows the capture: the consent screen answers request 101 with a projection token. */
    static void consent(Activity activity) {
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent token = new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new Binder());
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, token);
    }

    /** Runs the services the app started (the foreground recorder) and hands them their intents. */
    void startedServices() {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (service == null) service = Robolectric.buildService(New_ScreenRecordServiceByQ.class, i).create();
            service.withIntent(i).startCommand(0, 1);
        }
    }

    /** From the launcher's main screen (which leaves the empty video the recorder seeds its file from): record tile, "screen". */
    ScreenRecordActivityByQ open() throws InterruptedException {
        main = Robolectric.buildActivity(New_MainActivity.class).setup();
        run(600);
        main.get().findViewById(R.id.new_tv_screen_record).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.screen_record).performClick();
        screen = Robolectric.buildActivity(ScreenRecordActivityByQ.class, shadowOf(app).getNextStartedActivity()).setup();
        return screen.get();
    }

    /** The screen and the service unregister their local receivers, which outlive a test otherwise. */
    @After
    public void close() {
        TimeZone.setDefault(zone);
        if (trim != null) trim.pause().stop().destroy();
        if (share != null) share.pause().stop().destroy();
        if (screen != null) screen.pause().stop().destroy();
        if (service != null) service.destroy();
        if (main != null) main.pause().stop().destroy();
    }

    static java.util.List<View> windows(WindowManager manager) {
        return ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews();
    }

    static File gallery() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Ralvevel - Video editor");
    }

    /** The recordings in the gallery folder (main also leaves its folder check there). */
    static File[] recordings() {
        return gallery().listFiles((dir, name) -> name.startsWith("Video_VID_"));
    }

    static Intent shareOpened(Activity activity) {
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(ShareActivity.class.getName())) return i;
        }
        return null;
    }

    @Test
    public void settingsAreSavedAndReadBack() throws Exception {
        ScreenRecordActivityByQ activity = open();
        activity.findViewById(R.id.settings).performClick();
        activity.qualitySeekBar.setProgress(0);
        activity.bitrateSeekBar.setProgress(4);
        activity.fpsSeekBar.setProgress(1);
        activity.okText.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.settings).performClick();
        assertEquals(0, activity.qualitySeekBar.getProgress());
        assertEquals(4, activity.bitrateSeekBar.getProgress());
        assertEquals(1, activity.fpsSeekBar.getProgress());
    }

    /** With the saved settings (their indexes map to the recorder's size, bit rate and frame rate). */
    @Test
    public void recordAndStopFromTheButton() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("record_quality_select", 1).putInt("record_bitrate_select", 5).putInt("record_fps_select", 0).apply();
        ScreenRecordActivityByQ activity = open();
        activity.findViewById(R.id.screen_record_btn).performClick();
        consent(activity);
        assertEquals(View.VISIBLE, activity.countdownText.getVisibility());
        run(3100);
        long started = System.nanoTime();
        startedServices();
        assertTrue(service.get().isRecording);
        assertEquals("Stop Record", activity.recordText.getText().toString());
        ShadowMediaRecorder recorder = shadowOf(service.get().mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(20000000, recorder.getVideoEncodingBitRate());
        run(1200);

        activity.findViewById(R.id.screen_record_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        double elapsed = (System.nanoTime() - started) / 1e9;
        run(700);
        File[] saved = recordings();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches("Video_VID_\\d{8}_\\d{6}\\.mp4"));
        // 720x1280 at 24 fps with the microphone's sound, as long as the recorder ran (whole frames).
        assertEquals("video,720,1280,24/1\naudio,0/0", probe(saved[0], "stream=codec_type,width,height,r_frame_rate"));
        double length = Double.parseDouble(probe(saved[0], "format=duration"));
        assertTrue(length + " s of " + elapsed, length >= 1.2 && length <= elapsed + 1 / 24.0);
        Intent share = shareOpened(activity);
        assertEquals(saved[0].getPath(), share.getStringExtra("extra_output"));
        assertTrue(share.getBooleanExtra("enter_from_record", false));
    }

    /** A stop within a second of the start is carried out 1.2 s later: the gallery gets that recording, not the seed file. */
    @Test
    public void aStopRightAfterTheStartSavesTheRecording() throws Exception {
        ScreenRecordActivityByQ activity = open();
        activity.findViewById(R.id.screen_record_btn).performClick();
        consent(activity);
        run(3100);
        startedServices();
        run(300);
        activity.findViewById(R.id.screen_record_btn).performClick();
        run(2000);
        File[] saved = recordings();
        assertEquals(1, saved.length);
        assertEquals("video,1080,1920", probe(saved[0], "stream=codec_type,width,height").split("\n")[0]);
    }

    @Test
    public void stopFromTheNotification() throws Exception {
        ScreenRecordActivityByQ activity = open();
        activity.findViewById(R.id.screen_record_btn).performClick();
        consent(activity);
        run(3100);
        startedServices();
        run(1200);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        shown.contentIntent.send();
        startedServices();
        run(700);
        assertFalse(service.get().isRecording);
        assertFalse(activity.isRecording);
        File[] saved = recordings();
        assertEquals(1, saved.length);
        assertEquals(saved[0].getPath(), shareOpened(activity).getStringExtra("extra_output"));
    }

    @Test
    public void floatingWindow() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        ScreenRecordActivityByQ activity = open();
        WindowManager windows = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        activity.findViewById(R.id.window_screen_record_btn).performClick();
        consent(activity);
        startedServices();
        assertTrue(windows(windows).contains(activity.floatingView));
        assertFalse(service.get().isRecording);

        // Settings from the panel open over other apps and save on OK.
        activity.settingsButton.performClick();
        assertTrue(windows(windows).contains(activity.settingsView));
        activity.fpsSeekBar.setProgress(4);
        activity.okText.performClick();
        assertFalse(windows(windows).contains(activity.settingsView));
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(app).getInt("record_fps_select", 2));

        activity.startButton.performClick();
        run(2200);
        assertTrue(service.get().isRecording);
        assertEquals(60, shadowOf(service.get().mediaRecorder).getVideoFrameRate());
        assertEquals("00:02", activity.recordTimeText.getText().toString());

        // Drag the panel towards the left edge; on release it snaps flush left.
        View panel = activity.floatingView;
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 300, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 280, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 280, 0));
        int screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth - panel.getWidth(), activity.floatingLayoutParams.x);

        activity.stopButton.performClick();
        run(700);
        assertFalse(windows(windows).contains(panel));
        assertFalse(service.get().isRecording);
        assertNotNull(shareOpened(activity));
        assertEquals(1, recordings().length);
    }

    @Test
    public void closingTheFloatingWindowRecordsNothing() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        ScreenRecordActivityByQ activity = open();
        WindowManager windows = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        activity.findViewById(R.id.window_screen_record_btn).performClick();
        consent(activity);
        startedServices();
        View panel = activity.floatingView;
        activity.closeButton.performClick();
        assertFalse(windows(windows).contains(panel));
        assertTrue(activity.screenRecordButton.isEnabled());
        assertFalse(service.get().isRecording);
    }

    /** Before Q: the screen binds New_ScreenRecordService, hands it the projection, and the notification stops it. */
    @Test
    public void recordBeforeQThroughTheBoundService() throws Exception {
        ServiceController<New_ScreenRecordService> bound = Robolectric.buildService(New_ScreenRecordService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, New_ScreenRecordService.class), bound.get().onBind(new Intent()));
        ActivityController<New_ScreenRecordActivity> pre = Robolectric.buildActivity(New_ScreenRecordActivity.class).setup();
        New_ScreenRecordActivity activity = pre.get();
        run(100);
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, bound.get().videoWidth);

        activity.findViewById(R.id.screen_record_btn).performClick();
        consent(activity);
        assertTrue(bound.get().recording);
        ShadowMediaRecorder recorder = shadowOf(bound.get().mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertTrue(recorder.getOutputPath(), new File(recorder.getOutputPath()).getName().matches("Video_VID_\\d{8}_\\d{6}\\.mp4"));
        run(1200);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent stop = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        bound.withIntent(stop).startCommand(0, 1);
        run(1400);
        assertFalse(bound.get().recording);
        Intent share = shareOpened(activity);
        assertEquals(bound.get().outputPath, share.getStringExtra("extra_output"));
        assertEquals("Start Record", activity.recordText.getText().toString());
        pre.pause().stop().destroy();
    }

    @Test
    public void trimARecordingFromTheShareScreen() throws Exception {
        // -ss and -t are clock times with the zone's offset taken off: a zone far from UTC shows a slip.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        ScreenRecordActivityByQ activity = open();
        activity.findViewById(R.id.screen_record_btn).performClick();
        consent(activity);
        run(3100);
        startedServices();
        run(1200);
        activity.findViewById(R.id.screen_record_btn).performClick();
        run(700);
        share = Robolectric.buildActivity(ShareActivity.class, shareOpened(activity)).setup();

        // The share screen's edit asks the recorder screen, through record_edit, for the trim screen.
        share.get().findViewById(R.id.rl_reedit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        trim = Robolectric.buildActivity(RecordVideoTrimActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        RecordVideoTrimActivity trimming = trim.get();
        // The probe's thread sets durationMs, then the screen sets its handles on the main thread: wait for those.
        for (int i = 0; i < 100 && trimming.trimEndMs == 0; i++) run(100);
        assertEquals(1000 * Double.parseDouble(probe(new File(trimming.sourceFile), "format=duration")), trimming.durationMs, 50);
        trimming.onLeftHandleMoved(200);
        trimming.onRightHandleMoved(700);
        trimming.findViewById(R.id.btn_trim).performClick();
        TrimQualityDialog quality = (TrimQualityDialog) ShadowDialog.getLatestDialog();
        quality.resolutionBar.setProgress(1);
        quality.fpsBar.setProgress(1);
        quality.bitrateBar.setProgress(0);
        quality.okButton.performClick();
        long lowBitrate = trimming.maxDuration;

        Intent trimmed = null;
        for (int i = 0; i < 300 && trimmed == null; i++) {
            run(100);
            trimmed = shareOpened(trimming);
        }
        String output = trimmed.getStringExtra("extra_output");
        assertTrue(output, new File(output).getName().matches("Video_VID_\\d{8}_\\d{6}\\.mp4"));
        assertEquals(gallery().getPath(), new File(output).getParent());
        // 200 ms to 700 ms, and the 100 ms the task adds to -t; the 1080x1920 recording becomes 720x1280 at 25 fps.
        assertEquals(0.6, Double.parseDouble(FFprobe.getMediaInformation(output).getDuration()), 0.1);
        assertEquals("720x1280", trimming.outputName);
        assertEquals(25, trimming.fps);

        // A second trim at Low scales the probed bitrate again, not the one already lowered.
        trimming.findViewById(R.id.btn_trim).performClick();
        quality = (TrimQualityDialog) ShadowDialog.getLatestDialog();
        quality.bitrateBar.setProgress(0);
        quality.okButton.performClick();
        assertEquals(lowBitrate, trimming.maxDuration);
        run(3000);
    }
}
