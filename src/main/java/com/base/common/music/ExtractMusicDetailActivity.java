/*
 * Previews a chosen video with ExoPlayer and extracts its audio track to an MP3 with FFmpeg.
 * setUpPlayerScreen takes the video path from the intent and prepares an input file: on API 29 and
 * later a background thread copies the video into app storage, and below that a temporary copy is
 * made only when the name has a space. It then wires the controls, sizes the video frame from a
 * decoded frame, builds the player and probes the duration on another thread. Extraction runs on a
 * worker thread and reports percentages through progressHandler when the duration is known; a
 * UI-thread step then publishes the MP3, deletes working files and finishes. The button, seek bar,
 * lifecycle methods and player callbacks share the isPlaying and playbackEnded flags, while
 * positionHandler polls the playback position.
 */
package com.base.common.music;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.brarivel.quickvideo.ralvevel.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import base.BaseActivity;

import ads.AdClickCounter;
import ads.AdEligibility;
import ads.InterstitialAdManager;
import ads.NativeAdLoader;
import ads.RemoteConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import analytics.Analytics;

import app.ads.NativeAdAdvertiserBinder;
import app.ads.NativeAdButtonFinder;
import app.ads.NativeAdIconBinder;
import app.ads.NativeAdRatingBinder;
import app.ads.NativeAdStoreBinder;
import app.ads.NativeAdTextFinder;
import app.ads.NativeAdViewBinder;
import app.ads.NativeAdViewFinder;

import app.music.BroadcastHelper;

import app.media.MediaStoreHelper;
import app.media.TimedProgressDialog;
import app.media.StorageUtils;

import app.crypto.DensityUtils;
import files.FileUtils2;

/**
 * Implements SurfaceHolder.Callback so the player is given the surface only once it exists.
 * Implements Player.Listener so that ready, ended and error states drive the seek bar, the play
 * icon and the error view.
 */
public class ExtractMusicDetailActivity extends BaseActivity implements SurfaceHolder.Callback, Player.Listener {
    public static final int NATIVE_AD_FLAGS = 0;
    /**
     * Pixel size of the decoded first frame, or of the 1080x1920 fallback bitmap; it sets the
     * frame's aspect ratio and the width and height in the details dialog.
     */
    public float videoWidth, videoHeight;
    public FrameLayout videoFrame;
    public SurfaceView surfaceView;
    public SimpleExoPlayer player;
    /**
     * The file FFmpeg and FFprobe read below API 29: either the original path or, when the name
     * holds a space, tempExtractPath.
     */
    public String inputFilePath;
    /**
     * A copy of the video in app storage, used on API 29 and later; inputCopyThread fills it, so
     * readers must call awaitInputCopy first.
     */
    public String workingInputPath;
    /**
     * Public output path, assigned and used only below API 29.
     */
    public String musicFilePath;
    /**
     * Private MP3 output on API 29 and later; after a successful run it is copied into the
     * gallery, and it is deleted either way.
     */
    public String outputAudioPath;
    /**
     * Assigned only below API 29 when the file name contains a space; otherwise it stays null.
     */
    public String tempExtractPath;
    /**
     * Duration probed by FFprobe on a background thread. It stays 0 until the probe finishes, or
     * for good if the probe throws. Zero selects the indeterminate progress path for extraction.
     */
    public long totalDurationMs;
    /**
     * Filled from MediaStore only when the info dialog finds a row matching the path. Once set, it
     * is preferred over totalDurationMs for the dialog duration and the progress timeout.
     */
    public long mediaDurationMs;
    public SimpleDateFormat fullDateFormat;
    /**
     * Set to UTC so that a millisecond count formats as elapsed time: 75,000 ms gives 01:15. The
     * minutes field wraps every hour, so 3,700,000 ms gives 01:40.
     */
    public SimpleDateFormat timeFormat;
    public Uri videoUri;
    public ImageView cancelButton;
    public ImageView playButton;
    public TextView extractButton;
    public SeekBar seekBar;
    public TextView positionText;
    public TextView durationText;
    public LinearLayout errorTipLayout;
    public ImageView errorImage;
    public String videoFilePath;
    public String fileBaseName;
    public String displayName;
    public String mediaDataPath;
    public String dateTaken;
    public String fileSizeText;
    public ImageView infoButton;
    public String thumbnailPath;
    /**
     * Becomes true only when both the frame retriever and the FFmpeg thumbnail fallback fail. The
     * details dialog then shows zero size and 00:00.
     */
    public boolean frameDecodeFailed = false;
    /**
     * Written on the extraction worker thread and read afterwards in the runOnUiThread block that
     * the same worker posts.
     */
    public boolean extractSucceeded = false;
    public app.progress.ProgressDialog2 progressDialog;
    /**
     * Remains null below API 29, so awaitInputCopy returns at once there.
     */
    private Thread inputCopyThread;

    /**
     * Must run after setContentView, because it looks up views, and after onCreate has set
     * workingInputPath, outputAudioPath and thumbnailPath, because the copy thread and FFmpeg
     * commands use them.
     */
    public final void setUpPlayerScreen() {
        videoFilePath = getIntent().getStringExtra("extract_file_path");
        fileBaseName = FileUtils2.getFileName(videoFilePath);
        // Strips the extension, so "clip one.mp4" becomes "clip one". A name with no dot makes
        // lastIndexOf return -1, and substring then throws; onCreate catches that and the rest of
        // setup is skipped.
        fileBaseName = fileBaseName.substring(0, fileBaseName.lastIndexOf("."));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The thread first writes the bundled empty.mp4 over workingInputPath and then copies
            // the real video there through MediaStore. Every later reader of workingInputPath
            // joins this thread first.
            inputCopyThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    FileUtils2.copyFile(getExternalFilesDir(null).getAbsolutePath() + File.separator + "emptyVideo" + File.separator + "empty.mp4", workingInputPath);
                    MediaStoreHelper.copyVideoToFile(ExtractMusicDetailActivity.this, videoFilePath, workingInputPath);
                }
            });
            inputCopyThread.start();
        } else {
            inputFilePath = videoFilePath;
            // Only a name with a space triggers the copy. For example, "my clip.mp4" is copied to
            // extract.mp4 in app storage, and the output base name becomes "my_clip". This copy
            // runs on the calling thread.
            if (FileUtils2.getFileName(inputFilePath).contains(" ")) {
                String fileExt = inputFilePath.substring(inputFilePath.lastIndexOf(".") + 1);
                tempExtractPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "extract." + fileExt;
                FileUtils2.copyFile(inputFilePath, tempExtractPath);
                inputFilePath = tempExtractPath;
                fileBaseName = fileBaseName.replace(" ", "_");
            }
        }
        // The player's URI is resolved through MediaStoreHelper on API 24 and later; earlier
        // versions parse the raw path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            videoUri = MediaStoreHelper.getVideoUri(this, videoFilePath);
        } else {
            videoUri = Uri.parse(videoFilePath);
        }

        videoFrame = (FrameLayout) findViewById(R.id.new_video_frame);
        surfaceView = (SurfaceView) findViewById(R.id.new_surface_view);

        // Formats the MediaStore date taken, read as epoch milliseconds, in the device's default
        // time zone.
        fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeFormat = new SimpleDateFormat("mm:ss");
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        cancelButton = (ImageView) findViewById(R.id.new_btn_cancel);
        infoButton = (ImageView) findViewById(R.id.new_btn_info);
        playButton = (ImageView) findViewById(R.id.btn_play);
        extractButton = (TextView) findViewById(R.id.btn_exteact);
        seekBar = (SeekBar) findViewById(R.id.new_video_sb);
        positionText = (TextView) findViewById(R.id.new_video_position_text);
        durationText = (TextView) findViewById(R.id.vidnew_eo_duration_text);
        errorTipLayout = (LinearLayout) findViewById(R.id.play_error_tip);
        errorImage = (ImageView) findViewById(R.id.play_error_image);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
        });

        // Gathers MediaStore details and shows them in a dialog. Any exception along the way ends
        // in a single failure toast instead.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                try {
                    // Queries every external video row with no selection and scans them all. If
                    // several rows match, the last match wins; if none match, the fields keep the
                    // values from an earlier tap, or null on the first.
                    Cursor cursor = getApplicationContext().getContentResolver().query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            new String[]{
                                    MediaStore.Video.Media._ID,
                                    MediaStore.Video.Media.DISPLAY_NAME,
                                    MediaStore.Video.Media.DATA,
                                    MediaStore.Video.Media.SIZE,
                                    MediaStore.Video.Media.WIDTH,
                                    MediaStore.Video.Media.HEIGHT,
                                    MediaStore.Video.Media.DURATION,
                                    MediaStore.Video.Media.DATE_TAKEN
                            },
                            null, null, null);
                    File file = new File(videoFilePath);
                    if (cursor != null) {
                        try {
                        while (cursor.moveToNext()) {
                            // A row matches only when its stored DATA path equals the path from
                            // the intent exactly.
                            if (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).equals(file.getPath())) {
                                displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                                dateTaken = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                                fileSizeText = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                                mediaDurationMs = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                                mediaDataPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                            }
                        }
                        } finally {
                            cursor.close();
                        }
                    }
                    View detailView = View.inflate(ExtractMusicDetailActivity.this, R.layout.new_dialog_detail, null);
                    TextView titleTV = (TextView) detailView.findViewById(R.id.new_new_title);
                    TextView addressTV = (TextView) detailView.findViewById(R.id.address);
                    addressTV.setVisibility(View.GONE);
                    TextView timeTV = (TextView) detailView.findViewById(R.id.time);
                    TextView widthTV = (TextView) detailView.findViewById(R.id.width);
                    TextView heightTV = (TextView) detailView.findViewById(R.id.height);
                    TextView durationTV = (TextView) detailView.findViewById(R.id.duration);
                    durationTV.setVisibility(View.VISIBLE);
                    TextView sizeTV = (TextView) detailView.findViewById(R.id.size);
                    TextView pathTV = (TextView) detailView.findViewById(R.id.path);
                    LinearLayout ok = (LinearLayout) detailView.findViewById(R.id.ok);

                    // Drops the extension from the display name, so "trip.mp4" is shown as "trip".
                    if (displayName != null) {
                        if (displayName.contains(".")) {
                            displayName = displayName.substring(0, displayName.lastIndexOf("."));
                        }
                    }
                    titleTV.setText(getResources().getString(R.string.image_title) + ": " + displayName);

                    // dateTaken is parsed as epoch milliseconds; a null or non-numeric value
                    // throws, and the line reads "failure" instead.
                    try {
                        timeTV.setText(getResources().getString(R.string.image_time) + ": " + fullDateFormat.format(Long.valueOf(dateTaken)));
                    } catch (Exception e) {
                        timeTV.setText(getResources().getString(R.string.image_time) + ": failure");
                    }
                    if (frameDecodeFailed) {
                        widthTV.setText(getResources().getString(R.string.image_width) + ": " + Math.round(0F));
                        heightTV.setText(getResources().getString(R.string.image_height) + ": " + Math.round(0F));
                        durationTV.setText("Duration: " + "00:00");
                    } else {
                        widthTV.setText(getResources().getString(R.string.image_width) + ": " + Math.round(videoWidth));
                        heightTV.setText(getResources().getString(R.string.image_height) + ": " + Math.round(videoHeight));
                        // Prefers the MediaStore duration. If that is 0, the probed duration is
                        // used, which is itself 0 and shows 00:00 while the probe has not
                        // finished.
                        if (mediaDurationMs != 0) {
                            durationTV.setText("Duration: " + timeFormat.format(new Date(mediaDurationMs)));
                        } else {
                            durationTV.setText("Duration: " + timeFormat.format(new Date(totalDurationMs)));
                        }
                    }
                    // A null size means no MediaStore row matched the path.
                    if (fileSizeText == null) {
                        sizeTV.setText(getResources().getString(R.string.image_size) + ": " + "failure");
                    } else {
                        // Integer division by 1024 gives KB, and MB is used only above 1024 KB.
                        // 5,242,880 bytes gives 5120 KB, shown as "5 MB"; 1,048,576 bytes gives
                        // exactly 1024 KB, which is not above 1024, so it shows "1024 KB".
                        if ((Long.valueOf(fileSizeText)) / 1024 > 1024) {
                            sizeTV.setText(getResources().getString(R.string.image_size) + ": " + ((Long.valueOf(fileSizeText))) / 1024 / 1024 + " MB");
                        } else {
                            sizeTV.setText(getResources().getString(R.string.image_size) + ": " + ((Long.valueOf(fileSizeText))) / 1024 + " KB");
                        }
                    }
                    pathTV.setText(getResources().getString(R.string.image_path) + ": " + mediaDataPath);

                    final Dialog dialog = new Dialog(ExtractMusicDetailActivity.this);
                    dialog.setContentView(detailView);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    // The title divider is looked up by name at run time, and the null check
                    // covers themes where that view does not exist.
                    View titleDivider = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
                    if (titleDivider != null) {
                        titleDivider.setBackgroundColor(Color.TRANSPARENT);
                    }

                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    // Window attributes are changed after show(): a fixed width of 330 dp
                    // converted to pixels, with content height.
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    int dp = Math.round(DensityUtils.dpToPx(330));
                    lp.width = dp;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(lp);
                } catch (Exception e) {
                    Toast.makeText(ExtractMusicDetailActivity.this, "Failed to load video details", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Handles three states in order. If playback has ended, it rewinds to 0 and plays after a
        // 400 ms delay. If it is playing, it pauses. Otherwise it resumes. The icon is switched to
        // match each case.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playbackEnded) {
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playbackEnded = false;
                            isPlaying = true;
                            if (player != null) {
                                player.seekTo(0L);
                                player.setPlayWhenReady(true);
                            }
                            if (playButton != null) {
                                playButton.setImageResource(R.drawable.ic_extract_video_stop);
                            }
                        }
                    }, 400);
                } else if (isPlaying) {
                    isPlaying = false;
                    if (player != null) {
                        player.setPlayWhenReady(false);
                    }
                    if (playButton != null) {
                        playButton.setImageResource(R.drawable.new_ic_extract_video_play);
                    }
                } else {
                    isPlaying = true;
                    if (player != null) {
                        player.setPlayWhenReady(true);
                    }
                    if (playButton != null) {
                        playButton.setImageResource(R.drawable.ic_extract_video_stop);
                    }
                }
            }
        });

        extractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the preview before extracting, unless playback has already ended. The
                // isPlaying flag is left unchanged.
                if (!playbackEnded) {
                    if (player != null) {
                        player.setPlayWhenReady(false);
                    }
                    if (playButton != null) {
                        playButton.setImageResource(R.drawable.new_ic_extract_video_play);
                    }
                }
                // Cleared on every tap so the toast reports only this run's result.
                extractSucceeded = false;
                // This value is the timeout passed to TimedProgressDialog only. It is 1500 ms by
                // default, otherwise a tenth of the duration. For example, a 60,000 ms clip gives
                // 6,000 ms. MediaStore's duration is preferred over the probed one.
                long progressTimeoutMs = 1500;
                if (mediaDurationMs != 0) {
                    progressTimeoutMs = mediaDurationMs / 10;
                } else if (totalDurationMs != 0) {
                    progressTimeoutMs = totalDurationMs / 10;
                }
                // The choice depends on whether the FFprobe thread has already set
                // totalDurationMs. With no duration, a timed indeterminate dialog is shown;
                // otherwise the percentage dialog fed by progressHandler is used.
                if (totalDurationMs == 0) {
                    TimedProgressDialog.showProgress(ExtractMusicDetailActivity.this, Math.round(progressTimeoutMs), "Extracting music, please wait ...");
                } else {
                    progressDialog.show();
                }
                // Extraction runs off the main thread, because FFmpeg.execute blocks until the
                // command ends.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Below API 29 the MP3 is written straight into public DCIM: into its
                        // Camera folder when StorageUtils.useCameraFolder() says so, otherwise
                        // into the app's own subfolder.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            if (StorageUtils.useCameraFolder()) {
                                musicFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                                        + File.separator + "Camera" + File.separator + "ExtractedMusic_" + fileBaseName + ".mp3";
                            } else {
                                musicFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                                        + File.separator + "Ralvevel - Video editor" + File.separator + "ExtractedMusic_" + fileBaseName + ".mp3";
                            }
                        }
                        // The progress callback is installed only when the duration is known.
                        // Otherwise there is nothing to divide by, and the indeterminate
                        // TimedProgressDialog path is used instead.
                        if (totalDurationMs != 0) {
                            Config.enableStatisticsCallback(new StatisticsCallback() {
                                @Override
                                public void apply(Statistics progressStats) {
                                    Message message = progressHandler.obtainMessage();
                                    message.what = 0;
                                    // Converts FFmpeg's processed time into a percentage of the
                                    // probed duration. For example, 15,000 ms of a 60,000 ms clip
                                    // gives 25. Values above 100 are clamped in progressHandler.
                                    message.arg1 = (progressStats.getTime() * 100) / (int) totalDurationMs;
                                    progressHandler.sendMessage(message);
                                }
                            });
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // FFmpeg reads the copy, so it must wait until inputCopyThread has
                            // finished writing it.
                            awaitInputCopy();
                            // -y overwrites any earlier output, -vn drops the video stream, and
                            // the audio is encoded with libmp3lame. Only RETURN_CODE_SUCCESS marks
                            // success; a cancel and other codes are logged the same way as
                            // failures.
                            int rc = FFmpeg.execute(" -y -i " + quoteArgument(workingInputPath) + " -vn -c:a libmp3lame " + quoteArgument(outputAudioPath));
                            if (rc == Config.RETURN_CODE_SUCCESS) {
                                extractSucceeded = true;
                                Log.i("ghost", "Command execution completed successfully.");
                            } else if (rc == Config.RETURN_CODE_CANCEL) {
                                Log.i("ghost", "Command execution cancelled by user.");
                            } else {
                                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                            }
                        } else {
                            int rc = FFmpeg.execute(" -y -i " + quoteArgument(inputFilePath) + " -vn -c:a libmp3lame " + quoteArgument(musicFilePath));
                            if (rc == Config.RETURN_CODE_SUCCESS) {
                                extractSucceeded = true;
                                Log.i("ghost", "Command execution completed successfully.");
                            } else if (rc == Config.RETURN_CODE_CANCEL) {
                                Log.i("ghost", "Command execution cancelled by user.");
                            } else {
                                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                            }
                        }
                        if (totalDurationMs != 0) {
                            // Clears the statistics for this run; this is paired with the earlier
                            // callback setup, which also happens only when a duration is known.
                            Config.resetStatistics();
                        }
                        // All dialog, toast and file-publishing steps run on the UI thread once
                        // FFmpeg has returned.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (totalDurationMs == 0) {
                                    TimedProgressDialog.dismissProgress();
                                } else {
                                    try {
                                        progressDialog.dismiss();
                                    } catch (Exception e) {
                                    }
                                    // Drops any progress messages still queued, so none of them
                                    // update the dialog after it has been dismissed.
                                    progressHandler.removeCallbacksAndMessages(null);
                                }
                                if (extractSucceeded) {
                                    // Records the need_to_reload_music flag in default shared
                                    // preferences, and only after a successful extraction.
                                    PreferenceManager.getDefaultSharedPreferences(ExtractMusicDetailActivity.this).edit().putBoolean("need_to_reload_music", true).apply();
                                    Toast.makeText(ExtractMusicDetailActivity.this, "Extracted music successfully", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(ExtractMusicDetailActivity.this, "Extracted music unsuccessfully", Toast.LENGTH_LONG).show();
                                }

                                // On API 29 and later, a successful result is copied into the
                                // gallery under the Music folder. Both working files are then
                                // deleted whether or not extraction succeeded. showPath is only the
                                // path handed to the scanner.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    String showPath;
                                    if (StorageUtils.useCameraFolder()) {
                                        String name = "ExtractedMusic_" + fileBaseName + ".mp3";
                                        showPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath()
                                                + File.separator + "Camera" + File.separator + name;
                                        if (extractSucceeded) MediaStoreHelper.copyAudioToGallery(ExtractMusicDetailActivity.this, outputAudioPath, name, "Camera");
                                    } else {
                                        String name = "ExtractedMusic_" + fileBaseName + ".mp3";
                                        showPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath()
                                                + File.separator + "Ralvevel - Video editor" + File.separator + name;
                                        if (extractSucceeded) MediaStoreHelper.copyAudioToGallery(ExtractMusicDetailActivity.this, outputAudioPath, name, "Ralvevel - Video editor");
                                    }
                                    FileUtils2.deleteFile(workingInputPath);
                                    FileUtils2.deleteFile(outputAudioPath);
                                    new MediaStoreHelper.MediaScanner(getApplicationContext(), showPath);
                                } else {
                                    // Below API 29 only the temporary input copy is removed. The
                                    // MP3 stays at musicFilePath and is handed to the media
                                    // scanner.
                                    FileUtils2.deleteFile(tempExtractPath);
                                    new MediaStoreHelper.MediaScanner(getApplicationContext(), musicFilePath);
                                }

                                // Finishes 500 ms after the toast and sends the
                                // finish_extract_music_activity action over the local broadcast
                                // manager.
                                getWindow().getDecorView().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                        BroadcastHelper.sendBroadcastAction("finish_extract_music_activity", LocalBroadcastManager.getInstance(ExtractMusicDetailActivity.this));
                                        overridePendingTransition(0, R.anim.activity_out);
                                    }
                                }, 500);
                            }
                        });
                    }
                }).start();
            }
        });

        // Seek bar units are milliseconds, because STATE_READY sets its maximum to the player
        // duration. A user drag seeks and resumes playback. Updates made by positionHandler carry
        // fromUser false and do not seek.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (player != null) {
                        player.seekTo(progress);
                        player.setPlayWhenReady(true);
                        isPlaying = true;
                        playbackEnded = false;
                        if (playButton != null) {
                            playButton.setImageResource(R.drawable.ic_extract_video_stop);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Decodes one frame to learn the video's aspect ratio. The first attempt uses
        // MediaMetadataRetriever. If that throws, FFmpeg writes a frame from the 2 s mark to
        // thumbnailPath. If that also fails, a blank 1080x1920 bitmap is used.
        Bitmap sourceBitmap;
        try {
            frameDecodeFailed = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(this, MediaStoreHelper.getVideoUri(this, videoFilePath));
                    sourceBitmap = mmr.getFrameAtTime();
                } finally {
                    mmr.release();
                }
            } else {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(videoFilePath);
                    sourceBitmap = mmr.getFrameAtTime();
                } finally {
                    mmr.release();
                }
            }
        } catch (Exception e) {
            try {
                // The flag is reset here as well, so it becomes true only through the inner catch
                // below.
                frameDecodeFailed = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // This join runs on the main thread, so setup waits for the entire copy before
                    // it can take the thumbnail.
                    awaitInputCopy();
                    // Writes a single image2 frame taken at 2 s; -y overwrites the thumbnail from
                    // any earlier run.
                    int rc = FFmpeg.execute(" -y" + " -i " + quoteArgument(workingInputPath) + " -f image2 -ss 00:00:02 -vframes 1 " + quoteArgument(thumbnailPath));
                    if (rc == Config.RETURN_CODE_SUCCESS) {
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (rc == Config.RETURN_CODE_CANCEL) {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                    }
                } else {
                    int rc = FFmpeg.execute(" -y" + " -i " + quoteArgument(videoFilePath) + " -f image2 -ss 00:00:02 -vframes 1 " + quoteArgument(thumbnailPath));
                    if (rc == Config.RETURN_CODE_SUCCESS) {
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (rc == Config.RETURN_CODE_CANCEL) {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                    }
                }
                // decodeFile returns null when FFmpeg wrote no image. The copy call then throws,
                // which leads to the blank-bitmap fallback.
                sourceBitmap = BitmapFactory.decodeFile(thumbnailPath);
                // The mutable copy of the frame is what the error image displays, should the
                // player fail later.
                Bitmap copyBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
                errorImage.setImageBitmap(copyBitmap);
            } catch (Exception exception) {
                frameDecodeFailed = true;
                sourceBitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.RGB_565);
            }
        }
        videoWidth = sourceBitmap.getWidth() * 1.0F;
        videoHeight = sourceBitmap.getHeight() * 1.0F;
        // The frame is stretched to the full screen width, and its height follows the ratio. A
        // 1920x1080 frame gives a ratio of 0.5625, so on a 1080 px wide screen the height is
        // round(607.5) = 608.
        float displayRatio = videoHeight / videoWidth;
        RelativeLayout.LayoutParams surfaceLayoutParams = (RelativeLayout.LayoutParams) videoFrame.getLayoutParams();
        surfaceLayoutParams.width = getResources().getDisplayMetrics().widthPixels;
        surfaceLayoutParams.height = Math.round(getResources().getDisplayMetrics().widthPixels * displayRatio);
        videoFrame.setLayoutParams(surfaceLayoutParams);
        // surfaceCreated later attaches this surface to the player and starts playback from 0.
        surfaceView.getHolder().addCallback(this);
        player = new SimpleExoPlayer.Builder(this).build();
        DefaultDataSource.Factory mediaDataSourceFactory = new DefaultDataSource.Factory(this);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        DefaultLoadErrorHandlingPolicy loadErrorPolicy = new DefaultLoadErrorHandlingPolicy();
        // Prepares a progressive source from videoUri that rechecks whether to keep loading every
        // 1 MiB of data.
        player.prepare(new ProgressiveMediaSource.Factory(mediaDataSourceFactory, extractorsFactory).setLoadErrorHandlingPolicy(loadErrorPolicy)
                .setContinueLoadingCheckIntervalBytes(1048576).createMediaSource(MediaItem.fromUri(videoUri)));
        player.addListener(this);
        // Reads the media duration in the background; it drives the extraction progress.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // FFprobe reports the duration in seconds as text. "12.345" is parsed as a float,
                // giving 12345 ms, and "12" gives 12000 ms. Any exception leaves totalDurationMs
                // at 0, which keeps extraction on the indeterminate dialog path.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // FFprobe reads the copy, so this thread waits for inputCopyThread too.
                        awaitInputCopy();
                        MediaInformation mediaInfo = FFprobe.getMediaInformation(workingInputPath);
                        String tempDuration = mediaInfo.getDuration();
                        if (tempDuration.contains(".")) {
                            totalDurationMs = (long) (Float.parseFloat(tempDuration) * 1000);
                        } else {
                            totalDurationMs = Long.valueOf(mediaInfo.getDuration()) * 1000;
                        }
                    } else {
                        MediaInformation mediaInfo = FFprobe.getMediaInformation(inputFilePath);
                        String tempDuration = mediaInfo.getDuration();
                        if (tempDuration.contains(".")) {
                            totalDurationMs = (long) (Float.parseFloat(tempDuration) * 1000);
                        } else {
                            totalDurationMs = Long.valueOf(mediaInfo.getDuration()) * 1000;
                        }
                    }

                } catch (Exception e) {
                }
            }
        }).start();
        try {
            // Shows the error tip, the error image and a toast when no player exists.
            if (player == null) {
                playButton.setImageResource(R.drawable.new_ic_extract_video_play);
                errorTipLayout.setVisibility(View.VISIBLE);
                errorImage.setVisibility(View.VISIBLE);
                Toast.makeText(ExtractMusicDetailActivity.this, "Play Error!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
        // Created at the end of setup and made non-cancelable, so the user cannot dismiss it while
        // extraction runs; messageView may be null, hence the check.
        progressDialog = new app.progress.ProgressDialog2(this);
        progressDialog.setCancelable(false);
        TextView messageView = progressDialog.messageView;
        if (messageView != null) {
            messageView.setText("Extracting music, please wait ...");
        }
    }

    /**
     * Created during activity construction, so it handles messages on the main thread. It accepts
     * only what 0, with the percentage in arg1, and caps the value at 100.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (progressDialog != null) {
                        if (msg.arg1 <= 100) {
                            progressDialog.setProgress(msg.arg1);
                        } else {
                            progressDialog.setProgress(100);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Wraps a path in double quotes so that spaces stay inside one FFmpeg argument, e.g. /x/my
     * clip.mp4 becomes "/x/my clip.mp4". A path that contains a double quote is wrapped in single
     * quotes instead. A null path becomes the literal text null in quotes.
     */
    private static String quoteArgument(String path) {
        if (path != null && path.indexOf('"') >= 0) {
            return "'" + path + "'";
        }
        return "\"" + path + "\"";
    }

    /**
     * Blocks until inputCopyThread ends. The extraction worker, the duration probe and the
     * thumbnail fallback on the main thread all call it. If the wait is interrupted, it restores
     * the thread's interrupt flag and returns without waiting.
     */
    private void awaitInputCopy() {
        Thread t = inputCopyThread;
        if (t != null) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Setting player to null lets every later player != null check skip. Calling it a second time
     * does nothing.
     */
    public final void releasePlayer() {
        if (player != null) {
            player.release();
            player.removeListener(this);
            player = null;
        }
    }

    /**
     * Inflates the small native ad layout and binds its views; parts the ad lacks are hidden. On
     * success it replaces the container's contents. A failed load is ignored, so the container
     * keeps what it already held.
     */
    public final void loadNativeAd(final RelativeLayout adContainer) {
        String AD_UNIT_ID = AdClickCounter.nativeId;
        NativeAd.OnNativeAdLoadedListener nativeAdListener = new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {

                @SuppressLint("InflateParams") NativeAdView nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unit_native_small, null);
                MediaView mediaView = (MediaView) nativeAdView.findViewById(R.id.ad_media);
                NativeAdViewBinder.bind(nativeAdView, mediaView,
                        R.id.ad_headline,
                        R.id.ad_body,
                        R.id.ad_call_to_action);

                final TextView storeLabelOrStoreIconTextView = (TextView) NativeAdViewFinder.find(nativeAdView,
                        R.id.ad_app_icon,
                        R.id.ad_stars,
                        R.id.ad_advertiser);
                final Object store = NativeAdStoreBinder.bind(unifiedNativeAd, storeLabelOrStoreIconTextView);

                // A null result from NativeAdStoreBinder hides the body view; otherwise the body
                // text is written into the first text view found.
                if (store == null) {
                    nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) NativeAdTextFinder.find(nativeAdView, 0)).setText(unifiedNativeAd.getBody());
                }

                if (unifiedNativeAd.getCallToAction() == null) {
                    nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    ((Button) NativeAdButtonFinder.find(nativeAdView, 0)).setText(unifiedNativeAd.getCallToAction());
                }

                if (unifiedNativeAd.getIcon() == null) {
                    nativeAdView.getIconView().setVisibility(View.GONE);
                } else {
                    NativeAdIconBinder.bind((ImageView) nativeAdView.getIconView(), unifiedNativeAd.getIcon().getDrawable(),
                            nativeAdView, 0);
                }

                // Stars are shown only for a rating of at least 3.0; a missing or lower rating
                // leaves the view invisible.
                if (unifiedNativeAd.getStarRating() == null || unifiedNativeAd.getStarRating() < 3.0) {
                    nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    NativeAdRatingBinder.bind(unifiedNativeAd, (RatingBar) nativeAdView.getStarRatingView(),
                            nativeAdView, 0);
                }

                if (unifiedNativeAd.getAdvertiser() == null) {
                    nativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
                } else {
                    NativeAdAdvertiserBinder.bind(unifiedNativeAd, (TextView) nativeAdView.getAdvertiserView(),
                            nativeAdView, 0);
                }

                nativeAdView.setNativeAd(unifiedNativeAd);
                adContainer.removeAllViews();
                adContainer.addView(nativeAdView);
            }
        };
        NativeAdLoader.load(this, AD_UNIT_ID, nativeAdListener, new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });
    }

    /**
     * Sets the working paths before setContentView and setUpPlayerScreen, because the copy thread
     * and FFmpeg commands read them. Any exception in this block is swallowed, which can leave
     * setup only partly done. The ad area is shown only when AdEligibility allows it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            workingInputPath = getExternalFilesDir(null).getAbsolutePath()
                    + File.separator + "Ralvevel - Video editor"
                    + File.separator + "extract"
                    + File.separator + "input.mp4";
            outputAudioPath = getExternalFilesDir(null).getAbsolutePath()
                    + File.separator + "Ralvevel - Video editor"
                    + File.separator + "extract"
                    + File.separator + "output.mp3";
            // A fixed thumbnail file in app storage, overwritten each time the fallback runs.
            thumbnailPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "abc.jpg";
            setContentView(R.layout.new_activity_extract_music_detail);
            RelativeLayout adForeground = (RelativeLayout) findViewById(R.id.ad_cont);
            if (AdEligibility.isAdEnabled(this)) {
                findViewById(R.id.adView).setVisibility(View.VISIBLE);
                loadNativeAd(adForeground);
            }
            setUpPlayerScreen();
            getWindow().setBackgroundDrawable(null);
        } catch (Exception exception) {
        }
    }

    /**
     * Releases the player, stops the position ticks and deletes the working input copy if it is
     * still present.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            releasePlayer();
            videoUri = null;
            if (positionHandler != null) {
                positionHandler.removeMessages(0);
            }
            if (FileUtils2.exists(workingInputPath)) {
                FileUtils2.deleteFile(workingInputPath);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Back presses increment a static counter shared across screens. When it equals the remote
     * on_ads_click value, the counter resets and an interstitial may be shown after finish(). With
     * a value of 3, every third press is the one that triggers. The default of 0 is never matched,
     * because the counter is at least 1 after the increment.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                AdClickCounter.clickCount++;
                Log.e("adcount ", "int " + AdClickCounter.clickCount);
                if (AdClickCounter.clickCount == RemoteConfig.getInt(getApplicationContext(),
                        "on_ads_click", 0)) {
                    AdClickCounter.clickCount = 0;
                    Log.e("adcount ", "ass " + AdClickCounter.clickCount);
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                    if (AdEligibility.isEligible(ExtractMusicDetailActivity.this)
                            && RemoteConfig.getString(ExtractMusicDetailActivity.this,
                            "ad1_interstitial", "").length() != 0) {
                        final InterstitialAdManager m = InterstitialAdManager.getInstance();
                        InterstitialAd interstitialAd = m.interstitialAd;

                        try {
                            // If no interstitial is loaded yet, it requests one and returns, and
                            // the activity still finishes.
                            if (interstitialAd == null) {
                                m.reloadAd(ExtractMusicDetailActivity.this);
                                return true;
                            }
                            interstitialAd.show(ExtractMusicDetailActivity.this);

                            // The callback is set after show(). Both dismissal and a failure to
                            // show reset the counter, and only dismissal requests a new ad.
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    AdClickCounter.clickCount = 0;
                                    m.reloadAd(ExtractMusicDetailActivity.this);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    AdClickCounter.clickCount = 0;
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pauses the preview when leaving the screen, unless playback has already ended. The isPlaying
     * flag is not changed.
     */
    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("ExtractMusicDetailActivity");
        Analytics.onPause(this);
        if (!playbackEnded) {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
            if (playButton != null) {
                playButton.setImageResource(R.drawable.new_ic_extract_video_play);
            }
        }
    }

    /**
     * Builds a new player on the same videoUri, attaches the existing surface and restarts
     * playback from 0.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        releasePlayer();
        player = new SimpleExoPlayer.Builder(this).build();
        DefaultDataSource.Factory mediaDataSourceFactory = new DefaultDataSource.Factory(this);
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        DefaultLoadErrorHandlingPolicy loadErrorPolicy = new DefaultLoadErrorHandlingPolicy();
        player.prepare(new ProgressiveMediaSource.Factory(mediaDataSourceFactory, extractorsFactory).setLoadErrorHandlingPolicy(loadErrorPolicy)
                .setContinueLoadingCheckIntervalBytes(1048576).createMediaSource(MediaItem.fromUri(videoUri)));
        player.addListener(this);
        player.setVideoSurface(surfaceView.getHolder().getSurface());
        player.seekTo(0L);
        player.setPlayWhenReady(true);
        isPlaying = true;
        playbackEnded = false;
    }

    /**
     * Resumes playback on every return, including the first after onCreate. If playback had ended,
     * it rewinds to 0 first.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("ExtractMusicDetailActivity");
        Analytics.onResume(this);
        if (playbackEnded) {
            if (player != null) {
                player.seekTo(0L);
                player.setPlayWhenReady(true);
            }
            isPlaying = true;
            playbackEnded = false;
            if (playButton != null) {
                playButton.setImageResource(R.drawable.ic_extract_video_stop);
            }
        } else {
            if (player != null) {
                player.setPlayWhenReady(true);
            }
            if (playButton != null) {
                playButton.setImageResource(R.drawable.ic_extract_video_stop);
            }
        }
    }

    /**
     * Attaching the surface here, rather than at build time, means the player only renders once
     * the surface exists. Playback starts from 0.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setVideoSurface(holder.getSurface());
            player.seekTo(0L);
            player.setPlayWhenReady(true);
            positionText.setText(timeFormat.format(0L));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Polls the player position every 50 ms. Removing the pending message before sending the next
     * one keeps at most one tick queued. Ticks stop once player is null.
     */
    public Handler positionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (player != null) {
                        long position = player.getCurrentPosition();
                        positionText.setText(timeFormat.format(position));
                        seekBar.setProgress((int) position);
                        positionHandler.removeMessages(0);
                        positionHandler.sendEmptyMessageDelayed(0, 50);
                    }
                    break;
            }
        }
    };

    /**
     * Starts true because opening the screen plays automatically, through onResume and
     * surfaceCreated.
     */
    public boolean isPlaying = true;
    /**
     * Once set, the next play tap, extract tap or resume rewinds to 0, and onPause skips pausing.
     */
    public boolean playbackEnded;

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            // Ready sets the seek bar range to the player's duration in milliseconds and starts
            // the position ticks.
            case Player.STATE_READY:
                if (player != null) {
                    long duration = player.getDuration();
                    long position = player.getCurrentPosition();
                    positionText.setText(timeFormat.format(position));
                    durationText.setText(timeFormat.format(duration));
                    // The duration in milliseconds is cast to int to serve as the seek bar
                    // maximum, matching the seekTo(progress) units.
                    seekBar.setMax((int) duration);
                    seekBar.setProgress((int) position);
                    // Starts the position ticks with no delay.
                    positionHandler.sendEmptyMessageDelayed(0, 0);
                }
                break;
            // Ended marks playback as ended. Ticks keep updating for another second before they
            // are stopped.
            case Player.STATE_ENDED:
                if (playButton != null) {
                    playButton.setImageResource(R.drawable.new_ic_extract_video_play);
                }
                playbackEnded = true;
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (positionHandler != null) {
                            positionHandler.removeMessages(0);
                        }
                    }
                }, 1000);
                break;
            default:
                break;
        }
    }

    /**
     * Releases the player and shows the error view. Later taps then reach only the null-checked
     * branches.
     */
    @Override
    public void onPlayerError(PlaybackException error) {
        try {
            releasePlayer();
            playButton.setImageResource(R.drawable.new_ic_extract_video_play);
            errorTipLayout.setVisibility(View.VISIBLE);
            errorImage.setVisibility(View.VISIBLE);
            Toast.makeText(ExtractMusicDetailActivity.this, "Play Error!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * The listener callbacks from here on are empty; only state changes and errors affect the
     * screen.
     */
    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
    }

    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Deprecated
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    public void onSeekProcessed() {
    }
}
