/*
 * Records the screen into an MP4 with MediaProjection and MediaRecorder, then copies the result
 * into a DCIM gallery folder. A start command with no action shows the foreground notification,
 * reads the capture size, density and screen-capture grant, builds the projection and can start
 * recording at once. Recording is then started and stopped through local
 * "start_record"/"stop_record" broadcasts or the notification's "stop record" service intent. Each
 * recording is written to one temp file, which a thread started in onCreate seeds first. After a
 * stop, a delayed task copies that file to the gallery, scans it and deletes it. The methods share
 * isRecording, mediaRecorder, virtualDisplay and the static savePath.
 */
package com.brarivel.quickvideo.ralvevel.New_Screenrecord;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.camera.function.main.ui.CameraApplication;
import com.brarivel.quickvideo.ralvevel.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Objects;

import androidx.core.app.NotificationCompat;

import app.music.BroadcastHelper;

import app.media.StorageUtils;

import app.media.MediaStoreHelper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import files.FileUtils2;

public class New_ScreenRecordServiceByQ extends Service {
    public MediaProjection mediaProjection;
    public MediaRecorder mediaRecorder;
    public VirtualDisplay virtualDisplay;
    /**
     * Guards both entry points: startRecord refuses while it is true and stopRecord does nothing
     * while it is false. It becomes true only after MediaRecorder.start() succeeds.
     */
    public boolean isRecording;
    /**
     * The constructor sets the size, bit rate and frame rate. onStartCommand then overwrites width
     * and height from intent extras, and startRecord overwrites them from preferences. density is
     * set only from the intent and is used only for the virtual display.
     */
    public int width, height, bitRate, frameRate, density, resultCode;
    public Intent resultData;
    /**
     * Gives the file-name stamp, with seconds as the finest unit, so two stops within the same
     * second produce the same file name.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * Static, so the value outlives this instance. stopRecord sets it, the delayed copy task
     * rewrites it, and onStartCommand broadcasts it right after stopRecord returns, before the
     * copy has run.
     */
    public static String savePath;
    /**
     * Every recording goes to this one file in the app's internal files directory, and the next
     * recording overwrites it. It is evaluated when the instance is constructed, through
     * CameraApplication.instance.
     */
    public String tempPath = CameraApplication.instance.getFilesDir().getAbsolutePath() + File.separator + "temp.mp4";
    public long startTime = 0;
    /**
     * Copies a stored empty.mp4 over tempPath. startRecord joins it so the copy cannot run while
     * the recorder writes the same file.
     */
    private Thread seedThread;
    private HandlerThread serviceThread;
    public New_ScreenRecordServiceByQ() {
        super();
        width = 1080;
        height = 1920;
        bitRate = 5000000;
        frameRate = 30;
    }

    /**
     * This receiver is registered through LocalBroadcastManager in onCreate and unregistered in
     * onDestroy. Actions other than the two below are ignored.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // The boolean results are dropped here. Failures are reported only through the toasts
            // and "error" broadcasts inside the two methods.
            switch (action) {
                case "start_record":
                    startRecord();
                    break;
                case "stop_record":
                    stopRecord();
            }
        }
    };

    /**
     * Returns false before any work if no projection exists yet (the setup command has not run) or
     * if a recording is already running. Each of the three preference indices defaults to 2.
     */
    public boolean startRecord() {
        if (mediaProjection == null || isRecording) {
            return false;
        }
        int recordQuality = PreferenceManager.getDefaultSharedPreferences(this).getInt("record_quality_select", 2);
        int recordBitrate = PreferenceManager.getDefaultSharedPreferences(this).getInt("record_bitrate_select", 2);
        int recordFps = PreferenceManager.getDefaultSharedPreferences(this).getInt("record_fps_select", 2);

        // Maps the quality index to a size; for example, index 1 gives 720x1280. An index outside
        // 0 to 2 matches no case and keeps the previous width and height, which may come from the
        // intent extras.
        switch (recordQuality) {
            case 0:
                width = 640;
                height = 1137;
                break;
            case 1:
                width = 720;
                height = 1280;
                break;
            case 2:
                width = 1080;
                height = 1920;
                break;
        }

        // Index 3, for example, gives 10000000 bps. Any index outside 0 to 5 leaves the earlier
        // bitRate in place.
        switch (recordBitrate) {
            case 0:
                bitRate = 1000000;
                break;
            case 1:
                bitRate = 2000000;
                break;
            case 2:
                bitRate = 5000000;
                break;
            case 3:
                bitRate = 10000000;
                break;
            case 4:
                bitRate = 15000000;
                break;
            case 5:
                bitRate = 20000000;
                break;
        }

        // Index 4 gives 60 fps. Unknown indices keep the current frameRate.
        switch (recordFps) {
            case 0:
                frameRate = 24;
                break;
            case 1:
                frameRate = 25;
                break;
            case 2:
                frameRate = 30;
                break;
            case 3:
                frameRate = 50;
                break;
            case 4:
                frameRate = 60;
                break;
        }
        // Waits for the seed copy to finish. seedThread is never cleared, so later calls join an
        // already finished thread and return at once. An interrupt is re-asserted on the current
        // thread rather than swallowed.
        if (seedThread != null) {
            try {
                seedThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // MediaRecorder requires this order: sources first, then the output format, then the file,
        // encoders and video settings, and prepare() last. Calling these out of order throws
        // IllegalStateException.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.reset();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(tempPath);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setVideoEncodingBitRate(bitRate);
        mediaRecorder.setVideoFrameRate(frameRate);
        // If prepare() fails, a new recorder is built with the constructor defaults of 1080x1920,
        // 5000000 bps and 30 fps. The width and height fields are reset with it, so the virtual
        // display below has the recorder's size.
        try {
            mediaRecorder.prepare();
        }catch (Exception e){
            // Retry with the default settings
            mediaRecorder.release();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.reset();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setOutputFile(tempPath);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

            width = 1080;
            height = 1920;
            mediaRecorder.setVideoSize(width, height);
            mediaRecorder.setVideoEncodingBitRate(5000000);
            mediaRecorder.setVideoFrameRate(30);
            try {
                mediaRecorder.prepare();
            }catch (Exception e1){
                Toast.makeText(this,"Error! re-enter", Toast.LENGTH_SHORT).show();
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("error"));
                stopForeground(true);
            }
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The virtual display renders into the prepared recorder's surface at the same
                // width and height. This is why the fallback above also resets those two fields.
                virtualDisplay = mediaProjection.createVirtualDisplay("MainScreen", width, height, density, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
            }
        }catch (Exception e){
            Toast.makeText(this,"Error! re-enter", Toast.LENGTH_SHORT).show();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("error"));
            stopForeground(true);
        }

        try {
            // startTime is taken just before start(), and stopRecord measures the short-recording
            // window from it.
            startTime = System.currentTimeMillis();
            mediaRecorder.start();
            isRecording = true;
            return true;
        }catch (Exception e){
            Toast.makeText(this,"Error! re-enter",Toast.LENGTH_SHORT).show();
            BroadcastHelper.sendBroadcastAction("error", LocalBroadcastManager.getInstance(this));
            // The display and recorder are released and set to null, so the next startRecord
            // builds them again. isRecording stays false.
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }
            mediaRecorder.release();
            mediaRecorder = null;

            isRecording = false;
            stopForeground(true);
            return false;
        }

    }

    /**
     * Returns false when nothing is recording. Otherwise it returns true on both stop paths, and
     * false only if stopping fails on the normal path.
     */
    public boolean stopRecord(){
        if(!isRecording){
            return  false;
        }else {
            final long saveTime = System.currentTimeMillis();
            // Builds the target from the stop time, for example
            // DCIM/Camera/Video_VID_<yyyyMMdd_HHmmss>.mp4 when StorageUtils.useCameraFolder() is
            // true. Otherwise the file goes in DCIM/Ralvevel - Video editor.
            savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator
                    + (StorageUtils.useCameraFolder() ? "Camera" : "Ralvevel - Video editor") + File.separator
                    + "Video_VID_" + dateFormat.format(saveTime) + ".mp4";
            // Stops requested within 1000 ms of the start are not stopped at once: the recorder is
            // stopped and the display released from a callback 1200 ms later, and the gallery
            // copy below is posted to run 300 ms after that callback. This call still returns
            // true.
            if(System.currentTimeMillis() - startTime <= 1000){
                Toast.makeText(this,"Savinging abc",Toast.LENGTH_SHORT).show();
                // The Handler uses the calling thread's looper. Both callers, the local receiver
                // and onStartCommand, run on the main thread.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // isRecording stays true until this callback runs, so startRecord refuses
                        // a new recording during the 1200 ms wait.
                        isRecording = false;
                        try {
                            if (mediaRecorder != null) {
                                mediaRecorder.stop();
                                mediaRecorder.release();
                                mediaRecorder = null;
                            }
                            if (virtualDisplay != null) {
                                virtualDisplay.release();
                            }
                        } catch (Exception e) {
                            if (mediaRecorder != null) {
                                mediaRecorder.release();
                                mediaRecorder = null;
                            }
                            if (virtualDisplay != null) {
                                virtualDisplay.release();
                            }
                            Toast.makeText(New_ScreenRecordServiceByQ.this, "Error! re-enter", Toast.LENGTH_SHORT).show();
                            BroadcastHelper.sendBroadcastAction("error", LocalBroadcastManager.getInstance(New_ScreenRecordServiceByQ.this));
                            stopForeground(true);
                            // A failed stop leaves a broken file: the gallery copy below is dropped.
                            handler.removeCallbacksAndMessages(null);
                            return;
                        }
                        Toast.makeText(New_ScreenRecordServiceByQ.this,"Screen record result was saved to Gallery, you may View or Edit it", Toast.LENGTH_LONG).show();
                    }
                },1200);
                // Leaves the foreground state at once, before the delayed stop has run.
                stopForeground(true);
                // Posted with 1500 ms from now, so it runs 300 ms after the stop callback on the
                // same handler. This is what lets that callback cancel it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Copy the temporary recording into the gallery folder
                        if (StorageUtils.useCameraFolder()) {
                            // The name is rebuilt from saveTime, so it matches the one computed at
                            // the top of stopRecord. The folder choice is read again when this
                            // task runs.
                            String fileName = "Video_VID_" + dateFormat.format(saveTime) + ".mp4";
                            savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + "Camera" +
                                    File.separator + fileName;
                            MediaStoreHelper.copyVideoToGallery(New_ScreenRecordServiceByQ.this, tempPath, fileName, "Camera");
                        }else{
                            String fileName = "Video_VID_" + dateFormat.format(saveTime) + ".mp4";
                            savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + "Ralvevel - Video editor" +
                                    File.separator + fileName;
                            MediaStoreHelper.copyVideoToGallery(New_ScreenRecordServiceByQ.this, tempPath, fileName, "Ralvevel - Video editor");
                        }
                        // The scan targets the rewritten savePath. The temp file is deleted only
                        // after the copy call returns.
                        new MediaStoreHelper.MediaScanner(New_ScreenRecordServiceByQ.this.getApplicationContext(), savePath);
                        FileUtils2.deleteFile(tempPath);
                    }
                }, 1200 + 300);
                return true;
            }else{
                // The flag is cleared before stop() so the service is not left marked as recording
                // even when stop() throws.
                isRecording = false;
                try {
                    if (mediaRecorder != null) {
                        // stop() finalizes the MP4 in tempPath before the delayed copy reads it.
                        mediaRecorder.stop();
                        mediaRecorder.release();
                        mediaRecorder = null;
                    }
                    if (virtualDisplay != null) {
                        virtualDisplay.release();
                    }
                    Toast.makeText(this,"Screen record result was saved to Gallery, you may View or Edit it", Toast.LENGTH_LONG).show();
                    stopForeground(true);
                    // The copy is posted 300 ms later on this thread's looper. The method returns
                    // true before the copy runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Copy the temporary recording into the gallery folder
                            if (StorageUtils.useCameraFolder()) {
                                String fileName = "Video_VID_" + dateFormat.format(saveTime) + ".mp4";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + "Camera" +
                                        File.separator + fileName;
                                MediaStoreHelper.copyVideoToGallery(New_ScreenRecordServiceByQ.this, tempPath, fileName, "Camera");
                            }else{
                                String fileName = "Video_VID_" + dateFormat.format(saveTime) + ".mp4";
                                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + "Ralvevel - Video editor" +
                                        File.separator + fileName;
                                MediaStoreHelper.copyVideoToGallery(New_ScreenRecordServiceByQ.this, tempPath, fileName, "Ralvevel - Video editor");
                            }
                            new MediaStoreHelper.MediaScanner(New_ScreenRecordServiceByQ.this.getApplicationContext(), savePath);
                            FileUtils2.deleteFile(tempPath);
                        }
                    }, 300);
                    return true;
                }catch (Exception e){
                    // On failure no copy is scheduled, so the temp file stays where it is until
                    // the next recording or seed copy overwrites it.
                    if (mediaRecorder != null) {
                        mediaRecorder.release();
                        mediaRecorder = null;
                    }
                    if (virtualDisplay != null) {
                        virtualDisplay.release();
                    }
                    Toast.makeText(this,"Error! re-enter", Toast.LENGTH_SHORT).show();
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("error"));
                    stopForeground(true);
                    return false;
                }
            }

        }
    }

    @Override
    public void onCreate(){
        // Registers the local receiver, starts the seed copy of empty.mp4 from the external files
        // dir into tempPath, and starts a background HandlerThread that onDestroy quits.
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("start_record");
        filter.addAction("stop_record");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        seedThread = new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtils2.copyFile(getExternalFilesDir(null).getAbsolutePath() + File.separator + "emptyVideo" +File.separator +"empty.mp4",tempPath);
            }
        });
        seedThread.start();

        serviceThread = new HandlerThread("service_thread", Process.THREAD_PRIORITY_BACKGROUND);
        serviceThread.start();
        isRecording = false;

    }

    @Override
    public void onDestroy() {
        // The recorder is released without stop(), so a recording still running at this point is
        // neither finalized nor copied. The projection is stopped last.
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        if (serviceThread != null) {
            serviceThread.quit();
        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts this sticky service. Nothing is set up
        // again, so mediaProjection stays null and startRecord refuses until a new setup command
        // arrives.
        if (intent == null) {
            return START_STICKY;
        }

        String action = intent.getAction();
        // A null action marks the setup command from the activity. Any non-null action goes to the
        // switch below.
        if (action == null) {
            NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            String NOTIFICATION_CHANNEL_ID = "video_screen_record";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Screen Record", NotificationManager.IMPORTANCE_HIGH);
                // Creating a channel whose ID already exists leaves that channel in place, so
                // repeated setup commands are harmless here.
                notificationManager.createNotificationChannel(notificationChannel);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The notification's tap sends this service the "stop record" action with a space.
                // The switch below handles it, while the receiver handles the underscore form.
                Intent stopRecord = new Intent(this, New_ScreenRecordServiceByQ.class);
                stopRecord.setAction("stop record");
                stopRecord.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // FLAG_UPDATE_CURRENT; from S on a PendingIntent must also say it is immutable.
                PendingIntent pendingIntent = PendingIntent.getService(this, 0, stopRecord, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
                builder.setSmallIcon(R.drawable.logo);
                builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo));
                builder.setWhen(System.currentTimeMillis());
                builder.setAutoCancel(true);
                builder.setOngoing(true);
                builder.setContentTitle("Video Editor");
                builder.setContentText("Click the notification bar to stop recording");
                builder.setContentIntent(pendingIntent);
                builder.setColor(Color.WHITE);
                // Notification id 2. The foreground notification is shown only on Android O and
                // later.
                startForeground(2, builder.build());
            }

            // The defaults of 1080, 1920 and 3 apply when the caller omits an extra. startRecord
            // can still replace width and height from preferences.
            width = intent.getIntExtra("width", 1080);
            height = intent.getIntExtra("height", 1920);
            density = intent.getIntExtra("density", 3);

            // resultCode and resultData are the screen-capture consent result passed in by the
            // caller. requireNonNull throws NullPointerException here if resultData is missing.
            resultCode = intent.getIntExtra("resultCode", -1);
            resultData = intent.getParcelableExtra("resultData");

            MediaProjectionManager mgr = (MediaProjectionManager)getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            mediaProjection = mgr.getMediaProjection(resultCode, Objects.requireNonNull(resultData));
            // From Android 14 a projection takes a callback before it captures anything.
            mediaProjection.registerCallback(new MediaProjection.Callback() {
            }, null);

            // Without this extra, the projection is held and recording waits for a "start_record"
            // broadcast.
            if(intent.getBooleanExtra("need_to_start", false)){
                startRecord();
            }
            return START_STICKY;
        }

        switch (action) {
            case "stop record":
                // The state broadcast is sent even when stopRecord returned false. In that case
                // savePath holds the previous stop's path, or null if none has occurred.
                stopRecord();
                Intent i = new Intent("stop_record_state");
                i.putExtra("save_file_path", savePath);
                LocalBroadcastManager.getInstance(this).sendBroadcast(i);
                break;
        }
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
