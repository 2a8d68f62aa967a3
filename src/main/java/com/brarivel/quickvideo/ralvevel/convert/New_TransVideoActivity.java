/*
 * Plays a chosen video in an ExoPlayer preview on a SurfaceView, with play and pause, a seek bar,
 * a details dialog and a quality dialog that starts a conversion. onCreate fixes the input, output
 * and frame paths, then initViewsAndPlayer reads the "saved_media_file" extra and prepares the
 * media. On Android Q and later, copyThread copies the media into inputPath. Below Q, the original
 * path is used, or a copy without spaces in its name. It then grabs one frame to size the video
 * area to the screen width, builds the player and probes the duration on a background thread. The
 * play button, seek bar, lifecycle callbacks and onPlayerStateChanged share the isPlaying and
 * playbackEnded flags, and playbackHandler polls the player position while player is non-null.
 * onRestart rebuilds the player, onDestroy releases it and deletes inputPath, and a
 * "RECEIVER_FINISH_ACTIVITY" local broadcast closes the screen.
 */
package com.brarivel.quickvideo.ralvevel.convert;

import analytics.Analytics;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.brarivel.quickvideo.ralvevel.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;

import base.BaseActivity;

import app.music.DateTextFormatter;

import app.media.MediaStoreHelper;
import app.progress.ProgressDialog2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import sticker.ConvertQualityDialog;

import app.crypto.DensityUtils;
import files.FileUtils2;
import app.settings.ScreenMetrics;

/**
 * SurfaceHolder.Callback attaches the player to the surface, Player.Listener receives playback
 * state and errors, and ConvertQualityDialog.ConvertHost lets this activity be set as the quality
 * dialog's host.
 */
public class New_TransVideoActivity extends BaseActivity implements SurfaceHolder.Callback,
        Player.Listener, ConvertQualityDialog.ConvertHost {
    /**
     * Fixed file under the app's external files dir. On Q and later, copyThread writes the chosen
     * video here, and FFprobe and the FFmpeg frame fallback read it. onDestroy deletes it.
     */
    public String inputPath;//input
    /**
     * Set in onCreate to output.mp4 in the same trans folder as inputPath.
     */
    public String outputPath;//output
    public String cachePath;
    /**
     * Path from the "saved_media_file" intent extra. It is the source for the thumbnail, the
     * player Uri and the MediaStore lookup in showDetail.
     */
    public String savedMediaPath;
    /**
     * File name without its extension. Below Q, spaces become underscores when a trans copy is
     * made.
     */
    public String fileBaseName;
    public String cacheName;
    /**
     * Below Q, the file FFprobe reads: savedMediaPath itself, or transPath when the name holds a
     * space.
     */
    public String workingPath;
    public String transPath;
    /**
     * Temporary JPEG for the frame FFmpeg extracts when MediaMetadataRetriever gives none. It is
     * deleted after decoding.
     */
    public String framePath;
    public FrameLayout videoFrame;
    public SurfaceView surfaceView;
    public ExoPlayer player;
    public Uri mediaUri;
    /**
     * Pixel size of the frame grabbed in initViewsAndPlayer. It sets the preview aspect ratio and
     * the details dialog values.
     */
    public float videoWidth, videoHeight;
    /**
     * duration is in ms from the MediaStore row read by showDetail. probedDuration is in ms from
     * FFprobe and stays 0 until the background probe succeeds.
     */
    public long duration, probedDuration;
    public SeekBar progressSeekBar;
    public TextView positionText, durationText;
    public ImageView transButton, cancelButton, infoButton, playButton;
    public LinearLayout playErrorTip;
    public ImageView playErrorImage;
    public ProgressDialog2 progressDialog;
    public SimpleDateFormat dateFormat, timeFormat;
    /**
     * Becomes true only when both the retriever and the FFmpeg fallback fail. showDetail then
     * shows zero width, height and duration.
     */
    public boolean frameLoadFailed = false;
    /** The quality dialog's "WxH" for ConvertTaskRunnable; no trim is offered here, so trimDuration stays 0. */
    public String outputSize;
    /**
     * Created only on Q and later, and joined before FFmpeg or FFprobe read inputPath. Below Q it
     * stays null.
     */
    public Thread copyThread;
    public long trimDuration;

    /**
     * Handles only what 0. It moves progressDialog to msg.arg1 capped at 100, so arg1 130 shows
     * 100 and arg1 45 shows 45.
     */
    public Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (progressDialog != null) {
                    if (msg.arg1 <= 100) {
                        progressDialog.setProgress(msg.arg1);
                    } else {
                        progressDialog.setProgress(100);
                    }
                }
            }
        }
    };
    /**
     * Both the play button and the player start in the playing state, because surfaceCreated
     * starts playback and initViewsAndPlayer shows the stop icon. playbackEnded is set by
     * STATE_ENDED and cleared on replay, seek, onRestart or onResume.
     */
    public boolean isPlaying = true, playbackEnded;
    /**
     * Each tick copies the player position into positionText and the seek bar, then schedules the
     * next tick.
     */
    public Handler playbackHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (null != player) {
                    long currentPosition = player.getCurrentPosition();
                    DateTextFormatter.setFormattedDate(currentPosition, timeFormat, positionText);

                    // The seek bar max is also the duration cast to int, so progress and max share
                    // millisecond units.
                    progressSeekBar.setProgress((int) currentPosition);
                    // Removing pending ticks before posting the next one leaves at most one tick
                    // queued, even after onPlayerStateChanged posts an extra one. The 50 ms loop
                    // ends by itself once player is null.
                    playbackHandler.removeMessages(0);
                    playbackHandler.sendEmptyMessageDelayed(0, 50);
                }
            }
        }
    };

    /**
     * Looks up the saved video's MediaStore row and shows its name, date, size, path, width,
     * height and duration in a dialog 330 dp wide.
     */
    protected void showDetail() {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_TAKEN};
        // Any exception in the lookup or the dialog setup is swallowed, so the dialog simply does
        // not appear.
        try {
            // With no selection, every external video row is scanned. Matching on the DATA column
            // happens in Java below.
            Cursor cur = this.getApplicationContext().getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
            File savedFile = new File(savedMediaPath);
            if (cur != null) {
                while (cur.moveToNext()) {
                    String path = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    // When several rows match, the last one wins. With no match, the fields keep
                    // their earlier values, which are null on the first call.
                    if (path.equals(savedFile.getPath())) {
                        displayName = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                        dateTaken = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                        fileSize = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                        // Overwrites the shared duration field, so later calls see the MediaStore
                        // value.
                        duration = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                        filePath = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    }
                }
                cur.close();
            }

            View views = View.inflate(this, R.layout.new_dialog_detail, null);
            TextView title = views.findViewById(R.id.new_new_title);
            TextView textaddress = views.findViewById(R.id.address);
            textaddress.setVisibility(View.GONE);
            TextView textTime = views.findViewById(R.id.time);
            TextView textWidth = views.findViewById(R.id.width);
            TextView textHeight = views.findViewById(R.id.height);
            TextView textDuration = views.findViewById(R.id.duration);
            textDuration.setVisibility(View.VISIBLE);
            TextView textSize = views.findViewById(R.id.size);
            TextView textPath = views.findViewById(R.id.path);
            LinearLayout ok = views.findViewById(R.id.ok);

            if (displayName != null) {
                if (displayName.contains(".")) {
                    displayName = displayName.substring(0, displayName.lastIndexOf("."));
                }
            }
            title.setText(getResources().getString(R.string.image_title) + ": " + displayName);
            // A null or non-numeric dateTaken makes Long.valueOf throw, and the text becomes
            // "failure".
            try {
                textTime.setText(getResources().getString(R.string.image_time) + ": "
                        + dateFormat.format(Long.valueOf(dateTaken)));
            } catch (Exception e) {
                textTime.setText(getResources().getString(R.string.image_time) + ": " + "failure");
            }
            // The 1080x1920 placeholder bitmap set videoWidth and videoHeight, so zeros are shown
            // instead.
            if (frameLoadFailed) {
                textWidth.setText(getResources().getString(R.string.image_width) + ": " + Math.round(0.0f));
                textHeight.setText(getResources().getString(R.string.image_height) + ": " + Math.round(0.0f));
                textDuration.setText("Duration: " + "00:00");
            } else {
                textWidth.setText(getResources().getString(R.string.image_width) + ": " + Math.round(videoWidth));
                textHeight.setText(getResources().getString(R.string.image_height) + ": " + Math.round(videoHeight));
                // Falls back to probedDuration, which still reads "00:00" when the probe has not
                // finished or has failed.
                if (duration != 0) {
                    textDuration.setText("Duration: "
                            + timeFormat.format(new Date(duration)));
                } else {
                    textDuration.setText("Duration: "
                            + timeFormat.format(new Date(probedDuration)));
                }
            }

            if (null == fileSize) {
                textSize.setText(getResources().getString(R.string.image_size) + ": " + "failure");
            } else if (Long.valueOf(fileSize) / 1024 > 1024) {
                textSize.setText(getResources().getString(R.string.image_size) + ": "
                        + Long.valueOf(fileSize) / 1024 / 1024 + " " + "MB");
            } else {
                textSize.setText(getResources().getString(R.string.image_size) + ": " + Long.valueOf(fileSize) / 1024
                        + " " + "KB");
            }
            textPath.setText(getResources().getString(R.string.image_path) + ": " + filePath);

            Dialog dialog = new Dialog(this);
            dialog.setContentView(views);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // getIdentifier looks up the platform title divider by name, and the null check covers
            // the case where no such view is found.
            View dividerView = dialog.findViewById(
                    this.getResources().getIdentifier("android:id/titleDivider", null, null));
            if (dividerView != null) {
                dividerView.setBackgroundColor(Color.TRANSPARENT);
            }

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
            // The window attributes are changed after show(), setting a fixed 330 dp width
            // converted to pixels and vertical centring.
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();

            layoutParams.width = Math.round(DensityUtils.dpToPx(330f));
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(layoutParams);
        } catch (Exception e) {
        }
    }

    /**
     * Must run after setContentView, because it looks up views. inputPath and framePath must
     * already be set, because the copy thread and FFmpeg use them.
     */
    public final void initViewsAndPlayer() {
        savedMediaPath = getIntent().getStringExtra("saved_media_file");
        fileBaseName = FileUtils2.getFileName(savedMediaPath);
        // Drops the extension. A name with no "." makes lastIndexOf return -1 and substring throw.
        // The try in onCreate then closes the screen.
        fileBaseName = fileBaseName.substring(0,fileBaseName.lastIndexOf("."));
        // On Q and later, the copy runs off the main thread. empty.mp4 from the app files dir is
        // copied to inputPath first, then MediaStoreHelper copies the saved video into inputPath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            copyThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    FileUtils2.copyFile(getExternalFilesDir(null).getAbsolutePath() + File.separator + "emptyVideo" + File.separator + "empty.mp4",inputPath);
                    MediaStoreHelper.copyVideoToFile(New_TransVideoActivity.this, savedMediaPath, inputPath);
                }
            });
            copyThread.start();
        } else {
            workingPath = savedMediaPath;
            // A name with a space is copied to trans.<extension>. For example, "my clip.mp4"
            // becomes a copy at .../trans.mp4, and fileBaseName becomes "my_clip".
            if (FileUtils2.getFileName(workingPath).contains(" ")) {
                String suffix = workingPath.substring(workingPath.lastIndexOf(".") + 1);
                transPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "trans." + suffix;

                FileUtils2.copyFile(workingPath, transPath);
                workingPath = transPath;
                fileBaseName = fileBaseName.replace(" ", "_");
            }
        }

        // From Android N, the player reads a MediaStore content Uri. Older versions parse the file
        // path as a Uri.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            mediaUri = MediaStoreHelper.getVideoUri(this,savedMediaPath);
        } else {
            mediaUri = Uri.parse(savedMediaPath);
        }
        videoFrame = findViewById(R.id.new_video_frame);
        surfaceView = findViewById(R.id.new_surface_view);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeFormat = new SimpleDateFormat("mm:ss");
        // UTC keeps millisecond durations formatted as elapsed time. For example, 125000 ms
        // becomes "02:05".
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        cancelButton = findViewById(R.id.new_btn_cancel);
        infoButton = findViewById(R.id.new_btn_info);
        playButton = findViewById(R.id.btn_play);
        transButton = findViewById(R.id.btn_trans);
        progressSeekBar = findViewById(R.id.new_video_sb);
        positionText = findViewById(R.id.new_video_position_text);
        durationText = findViewById(R.id.vidnew_eo_duration_text);
        playErrorTip = findViewById(R.id.play_error_tip);
        playErrorImage = findViewById(R.id.play_error_image);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes with the same exit animation as the back key and the finish broadcast.
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetail();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the end of playback, the button restarts from 0 after a 400 ms delay.
                // Otherwise it toggles between pause and play and swaps the icon.
                if (playbackEnded) {
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playbackEnded = false;
                            isPlaying = true;
                            if (null != player) {
                                player.seekTo(0L);
                                player.setPlayWhenReady(true);
                            }
                            if (null != playButton) {
                                playButton.setImageResource(R.drawable.new_stop);
                            }
                        }
                    }, 400);
                } else if (isPlaying) {
                    isPlaying = false;
                    if (null != player) {
                        player.setPlayWhenReady(false);
                    }
                    if (null != playButton) {
                        playButton.setImageResource(R.drawable.play);
                    }
                } else {
                    isPlaying = true;
                    if (null != player) {
                        player.setPlayWhenReady(true);
                    }
                    if (null != playButton) {
                        playButton.setImageResource(R.drawable.new_stop);
                    }
                }
            }
        });
        // Opens the quality dialog as wide as the screen minus 20 dp. Failures are swallowed.
        transButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ConvertQualityDialog dialog = new ConvertQualityDialog(New_TransVideoActivity.this);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.host = New_TransVideoActivity.this;
                    dialog.show();
                    android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                    layoutParams.width = ScreenMetrics.getScreenWidth() - DensityUtils.dpToPx(20f);
                    dialog.getWindow().setAttributes(layoutParams);
                } catch (Exception e) {
                }
            }
        });

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek, and progress is in ms because setMax used the duration. A
                // seek also resumes playback and clears playbackEnded.
                if (fromUser) {
                    if (null != player) {
                        player.seekTo(progress);
                        player.setPlayWhenReady(true);
                        isPlaying = true;
                        playbackEnded = false;
                        if (null != playButton) {
                            playButton.setImageResource(R.drawable.new_stop);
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

        // Takes a representative frame to measure the video: through the content Uri on Q and
        // later, through the path below Q. The retriever is released in finally either way.
        Bitmap bitmap = null;
        try {
            frameLoadFailed = false;
            MediaMetadataRetriever media = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                media = new MediaMetadataRetriever();
                try {
                    media.setDataSource(this,MediaStoreHelper.getVideoUri(this,savedMediaPath));
                    bitmap = media.getFrameAtTime();
                } finally {
                    media.release();
                }
            } else {
                media = new MediaMetadataRetriever();
                try {
                    media.setDataSource(savedMediaPath);
                    bitmap = media.getFrameAtTime();
                } finally {
                    media.release();
                }
            }
            // A null frame is turned into an exception, so the same FFmpeg fallback handles it.
            if (bitmap == null) {
                throw new IllegalStateException();
            }
        } catch (Exception e) {
            try{
                frameLoadFailed = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The copy into inputPath must be complete before FFmpeg reads it.
                    copyThread.join();
                    // This fallback runs only when the retriever throws or gives no frame. It writes one frame taken
                    // at 2 s into framePath, which is then decoded, copied into playErrorImage and
                    // deleted. A return code of 0 or 255 is only logged; on every other code the
                    // decode below may still find no file.
                    int rc = FFmpeg.execute(" -y -i \"" + inputPath + "\" -f image2 " + "-ss 00:00:02 -vframes 1 \"" + framePath + "\"");
                    if (rc == 0) {
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (rc == 255) {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                    }
                } else {
                    int rc = FFmpeg.execute(" -y -i \"" + savedMediaPath + "\" -f image2 " + "-ss 00:00:02 -vframes 1 \"" + framePath + "\"");
                    if (rc == 0) {
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (rc == 255) {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                    }
                }
                // decodeFile returns null when FFmpeg wrote no file. Then bitmap.copy throws, and
                // the inner catch switches to the placeholder.
                bitmap = BitmapFactory.decodeFile(framePath);
                playErrorImage.setImageBitmap(bitmap.copy(bitmap.getConfig(), true));
                FileUtils2.deleteFile(framePath);
            }catch (Exception exception){
                frameLoadFailed = true;
                // The placeholder gives a portrait proportion of 1920/1080, about 1.78.
                bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.RGB_565);
            }
        }
        // For a 1920x1080 frame on a 1080 px wide screen, proportion is 0.5625 and the frame
        // height is 607.5, rounded to 608.
        videoWidth = 1f*bitmap.getWidth();
        videoHeight = 1f*bitmap.getHeight();
        float proportion = 1f*videoHeight/videoWidth;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)videoFrame.getLayoutParams();

        lp.width = getResources().getDisplayMetrics().widthPixels;
        float imageViewHeight = getResources().getDisplayMetrics().widthPixels * proportion;
        lp.height = Math.round(imageViewHeight);
        videoFrame.setLayoutParams(lp);

        // surfaceCreated fires later, once the surface exists, and attaches the player built just
        // below.
        surfaceView.getHolder().addCallback(this);
        player = new ExoPlayer.Builder(this).build();
        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
        ProgressiveMediaSource extractorMediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory())
                .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy()).createMediaSource(MediaItem.fromUri(mediaUri));
        player.setMediaSource(extractorMediaSource);
        player.prepare();
        player.addListener(this);

        // Converts FFprobe's duration in seconds to ms. For example, "12.345" becomes 12345 and
        // "7" becomes 7000. Any failure leaves probedDuration at 0.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // The copy into inputPath must be complete before it is probed.
                        copyThread.join();
                        MediaInformation probeResult = FFprobe.getMediaInformation(inputPath);
                        String durationStr = probeResult.getDuration();
                        if (durationStr.contains(".")) {
                            probedDuration = (long) (Float.parseFloat(durationStr) * 1000);
                        } else {
                            probedDuration = Long.valueOf(probeResult.getDuration()) * 1000;
                        }
                    } else {
                        MediaInformation probeResult = FFprobe.getMediaInformation(workingPath);
                        String durationStr = probeResult.getDuration();
                        if (durationStr.contains(".")) {
                            probedDuration = (long) (Float.parseFloat(durationStr) * 1000);
                        } else {
                            probedDuration = Long.valueOf(probeResult.getDuration()) * 1000;
                        }
                    }
                }catch (Exception e){
                }
            }
        }).start();

        // Shows the stop icon and hides the error views. onPlayerError shows them again.
        playButton.setImageResource(R.drawable.new_stop);
        playErrorTip.setVisibility(View.GONE);
        playErrorImage.setVisibility(View.GONE);

        // Created here but not shown; the dialog cannot be cancelled by the user.
        progressDialog = new ProgressDialog2(this);
        progressDialog.setCancelable(false);
        if (null != progressDialog.messageView) {
            progressDialog.messageView.setText("Converting abc, please wait ...");
        }
    }

    @SuppressWarnings("ConstantConditions")
    public final void releasePlayer() {
        if (player != null) {
            player.release();
            player.removeListener(this);
            player = null;
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_IDLE:
                break;
            case Player.STATE_BUFFERING:
                break;
            case Player.STATE_READY:
                if (player != null) {
                    long durationMs = player.getDuration();
                    long currentPositionMs = player.getCurrentPosition();
                    DateTextFormatter.setFormattedDate(currentPositionMs, timeFormat, positionText);
                    DateTextFormatter.setFormattedDate(durationMs, timeFormat, durationText);

                    progressSeekBar.setMax((int) durationMs);
                    progressSeekBar.setProgress((int) currentPositionMs);

                    // Delay 0 puts the first tick at the back of the message queue rather than
                    // running it inline.
                    playbackHandler.sendEmptyMessageDelayed(0, 0);
                }
                break;
            case Player.STATE_ENDED:
                if (playButton != null) {
                    playButton.setImageResource(R.drawable.play);
                }
                playbackEnded = true;
                // The tick loop keeps running for one second after the end, and then its pending
                // tick is removed, which stops it.
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != playbackHandler) {
                            playbackHandler.removeMessages(0);
                        }
                    }
                }, 1000);
                break;
            default:
                break;
        }
    }

    /**
     * Filled from the MediaStore row by showDetail; all of them stay null until a row matches.
     */
    public String fileSize;
    public String displayName;
    public String dateTaken;
    public String filePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup closes the screen.
        try {
            super.onCreate(savedInstanceState);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("RECEIVER_FINISH_ACTIVITY");
            // Registered before the setup work, so onDestroy can always unregister it.
            LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, intentFilter);
            // Paths are set before initViewsAndPlayer, which reads inputPath and framePath.
            inputPath = getExternalFilesDir(null).getAbsolutePath()+ File.separator+"Ralvevel - Video editor"+File.separator+"trans"+File.separator+"input.mp4";//input
            outputPath = getExternalFilesDir(null).getAbsolutePath() + File.separator +"Ralvevel - Video editor"+File.separator+"trans" + File.separator+"output.mp4";//output
            framePath = getExternalFilesDir(null).getAbsolutePath()+ File.separator+"abc.jpg";
            setContentView(R.layout.new_activity_trans_video);
            initViewsAndPlayer();
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            releasePlayer();
            mediaUri = null;

            if(null != playbackHandler)
                playbackHandler.removeMessages(0);

            if(finishReceiver != null)
                LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);

            if(FileUtils2.exists(inputPath))
                FileUtils2.deleteFile(inputPath);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(0,  R.anim.activity_out);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("TransVideoActivity");
        Analytics.onPause(this);
        if (!playbackEnded) {
            if (null != player)
                player.setPlayWhenReady(false);
            if (null != playButton) {
                playButton.setImageResource(R.drawable.play);
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        releasePlayer();
        player = new ExoPlayer.Builder(this).build();
        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
        ProgressiveMediaSource extractorMediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, new DefaultExtractorsFactory())
                .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy()).createMediaSource(MediaItem.fromUri(mediaUri));
        player.setMediaSource(extractorMediaSource);
        player.prepare();
        player.addListener(this);

        player.setVideoSurface(surfaceView.getHolder().getSurface());
        player.seekTo(0L);
        player.setPlayWhenReady(true);
        isPlaying = true;
        playbackEnded = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("TransVideoActivity");
        Analytics.onResume(this);
        if (playbackEnded) {
            if (null != player) {
                player.seekTo(0L);
                player.setPlayWhenReady(true);
            }
            isPlaying = true;
            playbackEnded = false;
            if (null != playButton) {
                playButton.setImageResource(R.drawable.new_stop);
            }
        } else {
            if (null != player)
                player.setPlayWhenReady(true);
            if (null != playButton) {
                playButton.setImageResource(R.drawable.new_stop);
            }
        }
    }

    /**
     * Closes the screen only for the "RECEIVER_FINISH_ACTIVITY" action. Null intents and null
     * actions are ignored.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null){
                String action = intent.getAction();
                if(action != null) {
                    if(action.equals("RECEIVER_FINISH_ACTIVITY")){
                        finish();
                        overridePendingTransition(0,R.anim.activity_out);
                    }
                }
            }
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setVideoSurface(holder.getSurface());
            player.seekTo(0L);
            player.setPlayWhenReady(true);
            DateTextFormatter.setFormattedDate(0, timeFormat, positionText);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlayerError(PlaybackException error) {
        try {
            releasePlayer();
            playButton.setImageResource(R.drawable.play);
            playErrorTip.setVisibility(View.VISIBLE);
            playErrorImage.setVisibility(View.VISIBLE);
            Toast.makeText(this, "Play Error!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {

    }

    public void onSeekProcessed() {

    }

    @Deprecated
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {

    }
}
