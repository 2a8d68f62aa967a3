/*
 * Records the device screen to an MP4 file under DCIM and registers the finished file with the
 * media store. A bound client gets the service through LocalBinder, supplies a MediaProjection and
 * the screen density, then calls startRecording. That method builds a MediaRecorder from stored
 * preferences and routes a mirrored virtual display into the recorder's input surface. Recording
 * ends through stopRecording, called directly or through a "stop record" start intent, which also
 * broadcasts the output path locally. The recording and stopPending flags, the recorder and
 * display fields carry state between these calls, and failures show a toast and send a local
 * "error" broadcast.
 */
package com.brarivel.quickvideo.ralvevel.New_Screenrecord;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import app.music.BroadcastHelper;

import files.FileNameUtils;

import java.io.File;
import java.text.SimpleDateFormat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.audio.PathAppender;

import app.media.StorageUtils;


public class New_ScreenRecordService extends Service {
    /**
     * Must be non-null before startRecording, which otherwise returns false; this class never
     * creates or stops it.
     */
    public MediaProjection mediaProjection;
    public VirtualDisplay virtualDisplay;
    public MediaRecorder mediaRecorder;
    /**
     * Full path of the current or last recording, rebuilt on each start attempt and read by
     * stopRecording and onStartCommand.
     */
    public String outputPath = "";
    public int videoWidth = 1080;
    public int videoHeight = 1920;
    /**
     * Set only through setScreenParams, so it stays zero until a client calls that, and is passed
     * unchanged to createVirtualDisplay.
     */
    public int densityDpi;
    public int bitRate = 5000000;
    public int frameRate = 30;
    /**
     * True from a successful start() until the stop runs; with a delayed stop it stays true until
     * the posted task runs, so startRecording keeps refusing in that window.
     */
    public boolean recording = false;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * Wall-clock time in milliseconds, compared with the current time in stopRecording to choose
     * between an immediate and a delayed stop.
     */
    public long startTime = 0;
    /**
     * Set while a delayed stop is queued, so a second stop request in that window returns false
     * instead of posting another task.
     */
    private boolean stopPending = false;
    private HandlerThread handlerThread;

    /**
     * Returns the service object itself, so this binder only works for clients in the same
     * process.
     */
    public class LocalBinder extends Binder {
        public LocalBinder() {
        }

        /** The bound screen sets mediaProjection and the screen size on the service this returns. */
        public New_ScreenRecordService getService() {
            return New_ScreenRecordService.this;
        }
    }

    /**
     * Keeps a scanner connection alive across its asynchronous callbacks: the constructor
     * connects, the connected callback scans the one stored path with a null MIME type so it is
     * inferred, and the completion callback disconnects.
     */
    public static class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {
        public String path;
        public MediaScannerConnection scanner;

        public MediaScanHelper(Context context, String file) {
            this.path = file;
            this.scanner = new MediaScannerConnection(context, this);
            this.scanner.connect();
        }

        @Override // android.media.MediaScannerConnection.MediaScannerConnectionClient
        public void onMediaScannerConnected() {
            if (this.scanner != null) {
                this.scanner.scanFile(this.path, null);
            }
        }

        @Override // android.media.MediaScannerConnection.MediaScannerConnectionClient
        public void onScanCompleted(String path, Uri uri) {
            if (this.scanner != null) {
                this.scanner.disconnect();
            }
        }
    }

    // Registers the recorded video in the media store and triggers a media scan.
    public static void addToMediaStore(Context context, String videoPath) {
        // Assigned inside the condition below and read only once the dot search has succeeded.
        int lastIndexOf;
        try {
            if (!TextUtils.isEmpty(videoPath) && context != null) {
                ContentValues contentValues = new ContentValues(2);
                // Takes the text after the last dot as the extension, or "" when there is no dot
                // or the dot is the final character. For "/x/clip.mp4" the dot is at 7 and the
                // extension is "mp4"; for "/x/clip." the dot sits at length - 1, so the extension
                // is empty and the MIME type falls back to "video/mp4".
                String extension = (videoPath == null || videoPath.length() <= 0 || (lastIndexOf = videoPath.lastIndexOf(46)) <= -1 || lastIndexOf >= videoPath.length() + (-1)) ? "" : videoPath.substring(lastIndexOf + 1);
                contentValues.put("mime_type", "video/" + (TextUtils.isEmpty(extension) ? "mp4" : extension));
                // The row refers to the file by its absolute path in the media store data column.
                contentValues.put("_data", videoPath);
                context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                // The helper is not stored; the scanner connection holds it as its client until
                // the scan completes.
                new MediaScanHelper(context, videoPath);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Width and height stored here are replaced in startRecording whenever the saved quality index
     * is 0, 1 or 2, so only densityDpi reliably reaches the virtual display from this call.
     */
    public void setScreenParams(int width, int height, int density) {
        this.videoWidth = width;
        this.videoHeight = height;
        this.densityDpi = density;
    }

    public boolean startRecording() {
        if (this.mediaProjection == null || this.recording) {
            return false;
        }
        // All three preference indexes default to 2, giving 1080x1920 at 5,000,000 bps and 30 fps.
        // An index with no matching case leaves the field at whatever the previous recording or
        // setScreenParams left there.
        int quality = PreferenceManager.getDefaultSharedPreferences(this).getInt("record_quality_select", 2);
        int bitRateSelect = PreferenceManager.getDefaultSharedPreferences(this).getInt("record_bitrate_select", 2);
        int fpsSelect = PreferenceManager.getDefaultSharedPreferences(this).getInt("record_fps_select", 2);
        switch (quality) {
            case 0:
                this.videoWidth = 640;
                this.videoHeight = 1137;
                break;
            case 1:
                this.videoWidth = 720;
                this.videoHeight = 1280;
                break;
            case 2:
                this.videoWidth = 1080;
                this.videoHeight = 1920;
                break;
        }
        // Example: a stored bitrate index of 3 sets 10,000,000 bits per second, while index 6
        // matches no case and keeps the previous rate.
        switch (bitRateSelect) {
            case 0:
                this.bitRate = 1000000;
                break;
            case 1:
                this.bitRate = 2000000;
                break;
            case 2:
                this.bitRate = 5000000;
                break;
            case 3:
                this.bitRate = 10000000;
                break;
            case 4:
                this.bitRate = 15000000;
                break;
            case 5:
                this.bitRate = 20000000;
                break;
        }
        switch (fpsSelect) {
            case 0:
                this.frameRate = 24;
                break;
            case 1:
                this.frameRate = 25;
                break;
            case 2:
                this.frameRate = 30;
                break;
            case 3:
                this.frameRate = 50;
                break;
            case 4:
                this.frameRate = 60;
                break;
        }
        // MediaRecorder needs this order: sources, then output format, then output file, size,
        // encoders and rates, then prepare.
        this.mediaRecorder = new MediaRecorder();
        this.mediaRecorder.reset();
        // The video source is SURFACE, so the virtual display draws into getSurface().
        this.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        this.mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        this.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // The folder choice and file name are built again in the fallback below, so outputPath
        // always names the file the final recorder writes to.
        if (StorageUtils.useCameraFolder()) {
            StringBuilder builder = new StringBuilder();
            builder.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
            PathAppender.join(builder, File.separator, "Camera", File.separator, "Video_VID_");
            this.outputPath = FileNameUtils.buildFileName(this.dateFormat, builder, ".mp4");
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
            PathAppender.join(builder, File.separator, "Ralvevel - Video editor", File.separator, "Video_VID_");
            this.outputPath = FileNameUtils.buildFileName(this.dateFormat, builder, ".mp4");
        }
        this.mediaRecorder.setOutputFile(this.outputPath);
        this.mediaRecorder.setVideoSize(this.videoWidth, this.videoHeight);
        this.mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        this.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        this.mediaRecorder.setVideoEncodingBitRate(this.bitRate);
        this.mediaRecorder.setVideoFrameRate(this.frameRate);
        try {
            this.mediaRecorder.prepare();
        } catch (Exception e) {
            // The failed recorder is released and rebuilt with fixed defaults of 1080x1920,
            // 5,000,000 bps and 30 fps; videoWidth and videoHeight are reset too, so the virtual
            // display matches the encoded size.
            this.mediaRecorder.release();
            // Retry with the default settings
            this.mediaRecorder = new MediaRecorder();
            this.mediaRecorder.reset();
            this.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            this.mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            this.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            if (StorageUtils.useCameraFolder()) {
                StringBuilder builder = new StringBuilder();
                builder.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
                PathAppender.join(builder, File.separator, "Camera", File.separator, "Video_VID_");
                this.outputPath = FileNameUtils.buildFileName(this.dateFormat, builder, ".mp4");
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
                PathAppender.join(builder, File.separator, "Ralvevel - Video editor", File.separator, "Video_VID_");
                this.outputPath = FileNameUtils.buildFileName(this.dateFormat, builder, ".mp4");
            }
            this.mediaRecorder.setOutputFile(this.outputPath);
            this.videoWidth = 1080;
            this.videoHeight = 1920;
            this.mediaRecorder.setVideoSize(this.videoWidth, this.videoHeight);
            this.mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            this.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            this.mediaRecorder.setVideoEncodingBitRate(5000000);
            this.mediaRecorder.setVideoFrameRate(30);
            try {
                this.mediaRecorder.prepare();
            } catch (Exception e2) {
                // When this second prepare also fails the method carries on: getSurface on an
                // unprepared recorder throws IllegalStateException into the next catch, and
                // start() throws into the last one, which releases everything and returns false.
                Toast.makeText(this, "Error! re-enter", Toast.LENGTH_SHORT).show();
                BroadcastHelper.sendBroadcastAction("error", LocalBroadcastManager.getInstance(this));
            }
        }
        try {
            // createVirtualDisplay needs API 21. The display feeds frames into the recorder's input
            // surface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The display uses the same width and height passed to setVideoSize, so the
                // surface receives frames at the encoded size; below API 21 no display is created
                // and the recorder gets no video frames.
                this.virtualDisplay = this.mediaProjection.createVirtualDisplay("MainScreen", this.videoWidth, this.videoHeight, this.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, this.mediaRecorder.getSurface(), null, null);
            }
        } catch (Exception e3) {
            Toast.makeText(this, "Error! re-enter", Toast.LENGTH_SHORT).show();
            BroadcastHelper.sendBroadcastAction("error", LocalBroadcastManager.getInstance(this));
        }
        try {
            // startTime is taken just before start(), so the short-recording check in
            // stopRecording measures from this moment.
            this.startTime = System.currentTimeMillis();
            this.mediaRecorder.start();
            this.recording = true;
            return true;
        } catch (Exception e4) {
            Toast.makeText(this, "Error! re-enter", Toast.LENGTH_SHORT).show();
            BroadcastHelper.sendBroadcastAction("error", LocalBroadcastManager.getInstance(this));
            // Both fields are nulled so a later start begins with a new recorder and display.
            if (this.virtualDisplay != null) {
                this.virtualDisplay.release();
                this.virtualDisplay = null;
            }
            this.mediaRecorder.release();
            this.mediaRecorder = null;
            this.recording = false;
            return false;
        }
    }

    public boolean stopRecording() {
        // Returns false when nothing is recording or a delayed stop is already queued.
        if (!this.recording || this.stopPending) {
            return false;
        }
        // Stopping right after start fails, so a very short recording is stopped with a delay
        if (System.currentTimeMillis() - this.startTime <= 1000) {
            Toast.makeText(this, "Savinging abc", Toast.LENGTH_SHORT).show();
            this.stopPending = true;
            // new Handler() binds to the calling thread's Looper, so this branch needs a caller on
            // a thread that has one, such as the main thread where onStartCommand runs.
            new Handler().postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    // Both flags are cleared first, so the service accepts a new start afterwards
                    // even if stop() throws.
                    New_ScreenRecordService.this.recording = false;
                    New_ScreenRecordService.this.stopPending = false;
                    try {
                        if (New_ScreenRecordService.this.mediaRecorder != null) {
                            // stop() throws a RuntimeException when no valid data was recorded;
                            // the catch then only releases resources and skips the media store
                            // entry.
                            New_ScreenRecordService.this.mediaRecorder.stop();
                            New_ScreenRecordService.this.mediaRecorder.release();
                            New_ScreenRecordService.this.mediaRecorder = null;
                        }
                        if (New_ScreenRecordService.this.virtualDisplay != null) {
                            New_ScreenRecordService.this.virtualDisplay.release();
                        }
                    } catch (Exception e) {
                        if (New_ScreenRecordService.this.mediaRecorder != null) {
                            New_ScreenRecordService.this.mediaRecorder.release();
                            New_ScreenRecordService.this.mediaRecorder = null;
                        }
                        if (New_ScreenRecordService.this.virtualDisplay != null) {
                            New_ScreenRecordService.this.virtualDisplay.release();
                        }
                        Toast.makeText(New_ScreenRecordService.this, "Error! re-enter", Toast.LENGTH_SHORT).show();
                        BroadcastHelper.sendBroadcastAction("error", LocalBroadcastManager.getInstance(New_ScreenRecordService.this));
                        return;
                    }
                    // This runs only when stop() succeeded.
                    New_ScreenRecordService.addToMediaStore(New_ScreenRecordService.this.getApplicationContext(), New_ScreenRecordService.this.outputPath);
                    Toast.makeText(New_ScreenRecordService.this, "Screen record result was saved to Gallery, you may View or Edit it", Toast.LENGTH_LONG).show();
                }
            }, 1200L);
            return true;
        }
        // Cleared before stop(), so a failure still leaves the service able to start again.
        this.recording = false;
        try {
            if (this.mediaRecorder != null) {
                this.mediaRecorder.stop();
                this.mediaRecorder.release();
                this.mediaRecorder = null;
            }
            if (this.virtualDisplay != null) {
                this.virtualDisplay.release();
            }
            // The file is registered only after stop() has returned and the MP4 has been
            // finalised.
            addToMediaStore(getApplicationContext(), this.outputPath);
            Toast.makeText(this, "Screen record result was saved to Gallery, you may View or Edit it", Toast.LENGTH_LONG).show();
            return true;
        } catch (Exception e) {
            // On failure nothing is added to the media store; this mirrors the catch in the
            // delayed task.
            if (this.mediaRecorder != null) {
                this.mediaRecorder.release();
                this.mediaRecorder = null;
            }
            if (this.virtualDisplay != null) {
                this.virtualDisplay.release();
            }
            Toast.makeText(this, "Error! re-enter", Toast.LENGTH_SHORT).show();
            BroadcastHelper.sendBroadcastAction("error", LocalBroadcastManager.getInstance(this));
            return false;
        }
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder that hands out this service.
        return new LocalBinder();
    }

    @Override // android.app.Service, android.content.ContextWrapper
    public void onCreate() {
        super.onCreate();
        this.handlerThread = new HandlerThread("service_thread", 10);
        this.handlerThread.start();
        this.recording = false;
    }

    @Override // android.app.Service, android.content.ContextWrapper
    public void onDestroy() {
        this.handlerThread.quit();
        super.onDestroy();
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // After a restart the intent is null, and it is ignored here.
            return START_STICKY;
        }
        String action = intent.getAction();
        // Any action other than exactly "stop record", including none, leaves the service running
        // with no effect.
        if (action == null || !action.equals("stop record")) {
            return START_STICKY;
        }
        // The return value is ignored: the "stop_record" broadcast below is sent even when the
        // stop was refused, deferred or failed, and with a deferred stop receivers get the path
        // before the file is finalised.
        stopRecording();
        Intent stopIntent = new Intent("stop_record");
        stopIntent.putExtra("save_file_path", this.outputPath);
        LocalBroadcastManager.getInstance(this).sendBroadcast(stopIntent);
        // START_STICKY asks the system to recreate the service after it is killed, which is how
        // the null intents handled above arrive.
        return START_STICKY;
    }

    @Override // android.app.Service
    public boolean onUnbind(Intent intent) {
        // Service's default onUnbind returns false, so onRebind is not called when clients bind
        // again.
        return super.onUnbind(intent);
    }
}
