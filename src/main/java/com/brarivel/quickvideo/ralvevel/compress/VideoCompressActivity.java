/*
 * Plays a video from a file path in an ExoPlayer preview on a SurfaceView. The user picks a trim
 * range on a thumbnail strip and can open a quality dialog for compression. onCreate sets
 * framePath, registers the finish receiver and calls initialize. initialize resolves the input
 * path (on Android Q and later through copyThread, which copies the source into app storage),
 * reads one frame to size the preview, wires the buttons and builds the player. Each onResume
 * probes the file with FFprobe on a worker thread, then on the UI thread resets the trim range to
 * the whole video and starts thumbnail extraction. positionHandler then ticks every 50 ms to move
 * the labels and bars and to loop playback inside the trim range.
 */
package com.brarivel.quickvideo.ralvevel.compress;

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
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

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
import com.brarivel.quickvideo.ralvevel.view.New_BubbleHandleView;
import com.brarivel.quickvideo.ralvevel.view.New_VideoTrimRangeBar;

import app.crypto.TimeFormatter;

import base.BaseActivity;

import app.sticker.MusicThumbAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import app.media.MediaStoreHelper;
import app.progress.ProgressDialog2;

import sticker.CompressQualityDialog;
import sticker.ThumbnailSpacingDecoration;

import model.VideoClip;

import app.media2.ThumbnailExtractTask;

public class VideoCompressActivity extends BaseActivity implements
        SurfaceHolder.Callback,
        Player.Listener,
        CompressQualityDialog.CompressDialogListener,
        New_VideoTrimRangeBar.VideoTrimRangeListener {

    public SurfaceView mSurfaceView;
    public FrameLayout mFrameLayout;
    /**
     * What the play button last asked for. The play button toggles it, and user seeks, onResume
     * and onRestart set it back to true. onPause does not change it.
     */
    public boolean shouldPlay = true;
    public ExoPlayer mPlayer;
    public Uri mSourceUri;
    public String mSrcPath;
    public ImageView mBtnCancel;
    public ImageView mBtnInfo;
    public ImageView mPlayBtn;
    public TextView mBtnCompress;
    public SimpleDateFormat mDateFormat;
    public SimpleDateFormat mTimeFormat;
    public LinearLayout tip;
    public ImageView tipImg;
    public SeekBar progressSeekBar;
    public TextView positionText;
    public TextView durationText;
    /**
     * Set on STATE_ENDED. While it is true, the play button and onResume restart from 0 instead of
     * resuming, and onPause leaves the player alone. Seeks, restarts and resumes clear it.
     */
    public boolean playbackEnded;
    public String displayName;
    public String dateTaken;
    public String fileSize;
    public String filePath;
    /**
     * Milliseconds from the MediaStore DURATION column, filled only by the info button. The info
     * dialog prefers it to videoDur when it is non-zero.
     */
    public long duration;
    /**
     * Milliseconds from FFprobe, written on the onResume worker thread. It stays 0 until a probe
     * succeeds, and 0 turns off the loop check in positionHandler.
     */
    public long videoDur;
    /**
     * Pixel size of the frame read in initialize, or 1080 by 1920 when both frame reads fail. The
     * preview height is derived from these two values.
     */
    public float videoWidth;
    public float videoHeight;
    /**
     * True only after the FFprobe probe in onResume has failed. A later successful probe sets it
     * back to false.
     */
    public boolean init = false;
    /**
     * True when neither MediaMetadataRetriever nor the FFmpeg frame grab produced a bitmap. The
     * info dialog then shows 0 by 0 and a 00:00 duration.
     */
    public boolean metadataFailed = false;
    /**
     * Bits per second. FFprobe sets both fields together, and both fall to 2000000 when the probe
     * fails.
     */
    public long bitrate = 100000L;
    public long sourceBitrate = 100000L;
    public New_VideoTrimRangeBar newVideoTrimRangeBar;
    public TextView trimTimeTxt;
    /**
     * Trim range in milliseconds. onResume sets it to 0 and videoDur, then the trim bar handle
     * callbacks move each end.
     */
    public long trimStartTime, trimEndTime;
    /**
     * Before Android Q, the path handed to FFprobe and to the FFmpeg frame grab. It is the source
     * itself, or tempCopyPath when the file name contains a space.
     */
    public String inputPath;
    public String tempCopyPath;
    /**
     * JPEG target for the FFmpeg fallback frame. onCreate must set it before initialize runs, and
     * the file is deleted once it is decoded.
     */
    public String framePath;
    public ProgressDialog2 progressDialog;
    public String outputBasename;
    public String outputExt;
    public String outputPath;
    /**
     * Assigned inside copyThread's run, so it stays null until that thread has started. Every
     * reader joins copyThread first.
     */
    public String compressPath;
    /**
     * Created only on Android Q and later and null otherwise. Both join calls sit inside Q-only
     * branches for this reason.
     */
    public Thread copyThread;
    /** The quality dialog's choices, read by CompressTask: "WxH" and frames per second. */
    public String outputResolution;
    public int fps;
    /** Compressed_<date> output names, and the -ss/-t times CompressTask writes. */
    public SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    public SimpleDateFormat timestampFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    public ThumbnailSpacingDecoration thumbnailDecoration;
    /**
     * Describes the source for ThumbnailExtractTask. It is built once, on the first successful
     * probe, and then reused on every resume.
     */
    public VideoClip thumbnailTask;
    public MusicThumbAdapter thumbnailAdapter;

    /**
     * For what 0, arg1 is a percentage and is clamped into the non-cancellable progress dialog, so
     * an arg1 of 130 shows as 100. The handler does nothing while progressDialog is null.
     */
    public Handler progressHandler = new Handler() {
        @Override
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

    public Handler positionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Once releasePlayer has nulled mPlayer, this branch skips the repost, so the tick
                // chain stops by itself at its next run.
                if (mPlayer != null) {
                    long position = mPlayer.getCurrentPosition();
                    positionText.setText(mTimeFormat.format(position));
                    // Cast to int for the seek bar and trim bar. onPlayerStateChanged sets the seek
                    // bar max with the same cast, so both sides use the same millisecond scale.
                    int progress = (int) position;
                    progressSeekBar.setProgress(progress);
                    if (newVideoTrimRangeBar != null) {
                        newVideoTrimRangeBar.updateProgress(progress);
                    }
                    // Loop back to the trim start once playback passes the trim end
                    if (videoDur != 0L && position - trimEndTime > 15L) {
                        mPlayer.seekTo(trimStartTime);
                        mPlayer.setPlayWhenReady(true);
                    }
                    // Pending ticks are cleared before the next one is posted, so only one chain
                    // exists. If onPlayerStateChanged starts ticking again while a tick is queued,
                    // the two collapse into a single 50 ms loop.
                    positionHandler.removeMessages(0);
                    positionHandler.sendEmptyMessageDelayed(0, 50L);
                }
            }
        }
    };

    /**
     * Lets another screen close this one with a local "RECEIVER_FINISH_ACTIVITY" broadcast.
     * onCreate registers it with LocalBroadcastManager with the matching filter, and onDestroy
     * unregisters it. It exits with the same animation as the cancel button and the back key.
     */
    public BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action != null && action.equals("RECEIVER_FINISH_ACTIVITY")) {
                    finish();
                    overridePendingTransition(0, R.anim.activity_out);
                }
            }
        }
    };

    /**
     * Bound to the main looper because it updates the adapter. onResume hands it to
     * ThumbnailExtractTask, and for what 0 msg.obj must be a model.EffectItem.
     */
    public Handler thumbnailHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                thumbnailAdapter.addItem((model.EffectItem) msg.obj);
            }
        }
    };

    /**
     * Does nothing when mPlayer is already null, so onRestart, onPlayerError and onDestroy may all call it.
     * Setting the field to null is what the null checks in the handlers, buttons and surface
     * callbacks use to skip a released player.
     */
    public final void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer.removeListener(this);
            mPlayer = null;
        }
    }

    /**
     * Has to run after setContentView because it looks up views. It also relies on framePath
     * already being set. The steps run in this order: paths and copyThread first, then views and
     * listeners, then the frame read (which may join copyThread), then the player. The player uses
     * mSourceUri, which is set near the start.
     */
    public final void initialize() {
        // Every later path, the Uri and the output name come from this file path string taken from
        // the launching intent.
        mSrcPath = getIntent().getStringExtra("saved_media_file");
        outputExt = ".mp4";
        // The file name must contain a dot. Otherwise lastIndexOf returns -1, substring(0, -1)
        // throws, and onCreate's catch closes the screen.
        // "clip.final.mp4" gives "clip.final".
        outputBasename = files.FileUtils2.getFileName(mSrcPath).substring(0, files.FileUtils2.getFileName(mSrcPath).lastIndexOf("."));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Work on a copy of the source inside app storage
            copyThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String emptyVideoPath = (new StringBuilder()).append(getExternalFilesDir(null).getAbsolutePath())
                            .append(File.separator).append("emptyVideo")
                            .append(File.separator).append("empty.mp4").toString();
                    compressPath = (new StringBuilder()).append(getExternalFilesDir(null).getAbsolutePath())
                            .append(File.separator).append("Ralvevel - Video editor").append(File.separator)
                            .append("compress").append(File.separator).append("input.mp4").toString();
                    // Compressed output path: the compress folder under app storage plus
                    // outputBasename and ".mp4". Like compressPath, it is set only when the thread
                    // runs.
                    outputPath = (new StringBuilder()).append(getExternalFilesDir(null).getAbsolutePath())
                            .append(File.separator).append("Ralvevel - Video editor")
                            .append(File.separator).append("compress")
                            .append(File.separator).append(outputBasename).append(outputExt)
                            .toString();
                    files.FileUtils2.copyFile(emptyVideoPath, compressPath);
                    MediaStoreHelper.copyVideoToFile(VideoCompressActivity.this, mSrcPath, compressPath);
                }
            });
            copyThread.start();
        } else {
            inputPath = mSrcPath;
            String srcPath = files.FileUtils2.getFileName(inputPath);
            String mFileName;
            // If the name has a space, the source is copied next to app storage as "compress."
            // plus its extension and used as the input. For "my clip.mov", inputPath becomes
            // ".../compress.mov" and outputBasename becomes "my_clip".
            if (srcPath.contains(" ")) {
                mFileName = inputPath.substring(inputPath.lastIndexOf(".") + 1);
                tempCopyPath = (new StringBuilder()).append(getExternalFilesDir(null).getAbsolutePath())
                        .append(File.separator).append("compress.").append(mFileName).toString();
                files.FileUtils2.copyFile(inputPath, tempCopyPath);
                inputPath = tempCopyPath;
                outputBasename = outputBasename.replace(" ", "_");
            }
        }
        // Android N and later play a content Uri looked up through MediaStoreHelper. Older
        // versions parse the file path directly as a Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mSourceUri = MediaStoreHelper.getVideoUri(this, mSrcPath);
        } else {
            mSourceUri = Uri.parse(mSrcPath);
        }
        mFrameLayout = (FrameLayout) findViewById(R.id.new_video_frame);
        mSurfaceView = (SurfaceView) findViewById(R.id.new_surface_view);
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formatting in UTC makes a millisecond count read as elapsed time: 75000 gives "01:15".
        // Minutes wrap every hour, so 3660000 ms shows "01:00".
        mTimeFormat = new SimpleDateFormat("mm:ss");
        mTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        mBtnCancel = (ImageView) findViewById(R.id.new_btn_cancel);
        mBtnInfo = (ImageView) findViewById(R.id.new_btn_info);
        mPlayBtn = (ImageView) findViewById(R.id.btn_play);
        mBtnCompress = (TextView) findViewById(R.id.btn_compress);

        progressSeekBar = (SeekBar) findViewById(R.id.new_video_sb);
        positionText = (TextView) findViewById(R.id.new_video_position_text);
        durationText = (TextView) findViewById(R.id.vidnew_eo_duration_text);

        tip = (LinearLayout) findViewById(R.id.play_error_tip);
        tipImg = (ImageView) findViewById(R.id.play_error_image);

        trimTimeTxt = (TextView) findViewById(R.id.trim_time);
        newVideoTrimRangeBar = (New_VideoTrimRangeBar) findViewById(R.id.trim_rangebar);
        newVideoTrimRangeBar.setLayoutManager(new LinearLayoutManager(VideoCompressActivity.this, LinearLayoutManager.HORIZONTAL, false));
        thumbnailAdapter = new MusicThumbAdapter(VideoCompressActivity.this, 0);
        newVideoTrimRangeBar.setAdapter(thumbnailAdapter);
        newVideoTrimRangeBar.inflateViews();
        // Screen width minus 80 dp, which matches the 40 dp start and end spacing added below, so
        // the range spans the strip between the two paddings. onResume uses the same width to
        // count thumbnails.
        int cellWidth = (app.settings.ScreenMetrics.getScreenWidth() - app.crypto.DensityUtils.dpToPx(80.0F));
        newVideoTrimRangeBar.setRangeWidth(cellWidth);

        thumbnailDecoration = new ThumbnailSpacingDecoration();
        thumbnailDecoration.startSpacing = app.crypto.DensityUtils.dpToPx(40.0F);
        thumbnailDecoration.endSpacing = app.crypto.DensityUtils.dpToPx(40.0F);
        newVideoTrimRangeBar.addItemDecoration(thumbnailDecoration);

        // From here the handles call onSeekHandleMoved, onLeftHandleMoved and onRightHandleMoved
        // on this activity.
        newVideoTrimRangeBar.setVideoTrimRangeBarListener(this);

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
        });
        // Looks up the source by scanning every external video row and comparing its DATA column
        // with the source path, so the last matching row wins. With no match, the fields keep the
        // values from an earlier click or stay null. Any exception is swallowed and no dialog
        // appears.
        mBtnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String[] projection = new String[]
                            {MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_TAKEN};
                    Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                    File file = new File(mSrcPath);
                    if (cursor != null) {
                        try {
                        while (cursor.moveToNext()) {
                            if (cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).equals(file.getPath())) {
                                int mColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
                                displayName = cursor.getString(mColumnIndex);
                                int dTColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN);
                                dateTaken = cursor.getString(dTColumnIndex);
                                int sizeColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                                fileSize = cursor.getString(sizeColumnIndex);
                                int DColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                                duration = cursor.getLong(DColumnIndex);
                                int FColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                                filePath = cursor.getString(FColumnIndex);
                            }
                        }
                        } finally {
                            cursor.close();
                        }
                    }
                    final View d = View.inflate(VideoCompressActivity.this, R.layout.new_dialog_detail, null);
                    final TextView title = (TextView) d.findViewById(R.id.new_new_title);
                    final TextView address = (TextView) d.findViewById(R.id.address);
                    address.setVisibility(View.GONE);
                    final TextView type = (TextView) d.findViewById(R.id.time);
                    final TextView getWidth = (TextView) d.findViewById(R.id.width);
                    final TextView getHeight = (TextView) d.findViewById(R.id.height);
                    final TextView duration = (TextView) d.findViewById(R.id.duration);
                    final TextView size = (TextView) d.findViewById(R.id.size);
                    final TextView path = (TextView) d.findViewById(R.id.path);
                    final LinearLayout ok = (LinearLayout) d.findViewById(R.id.ok);

                    duration.setVisibility(View.VISIBLE);

                    // Drops only the last extension: "clip.final.mp4" becomes "clip.final". A name
                    // with no dot is shown as it is.
                    if (displayName != null && displayName.contains(".")) {
                        displayName = displayName.substring(0, displayName.lastIndexOf("."));
                    }
                    title.setText((getResources().getString(R.string.image_title)) + ": " + displayName);
                    // A null or non-numeric dateTaken makes Long.valueOf throw, so the time line
                    // reads "failure" instead of closing the dialog.
                    try {
                        type.setText((getResources().getString(R.string.image_time)) + ": " + mDateFormat.format(Long.valueOf(dateTaken)));
                    } catch (Exception error) {
                        type.setText((getResources().getString(R.string.image_time)) + ": " + "failure");
                    }
                    if (metadataFailed) {
                        getWidth.setText((getResources().getString(R.string.image_width)) + ": " + Math.round(0.0F));
                        getHeight.setText((getResources().getString(R.string.image_height)) + ": " + Math.round(0.0F));
                        duration.setText("Duration: " + "00:00");
                    } else {
                        getWidth.setText((getResources().getString(R.string.image_width)) + ": " + Math.round(videoWidth));
                        getHeight.setText((getResources().getString(R.string.image_height)) + ": " + Math.round(videoHeight));
                        if (VideoCompressActivity.this.duration != 0) {
                            duration.setText("Duration: " + mTimeFormat.format(new Date(VideoCompressActivity.this.duration)));
                        } else {
                            duration.setText("Duration: " + mTimeFormat.format(new Date(videoDur)));
                        }
                    }
                    // Integer division, with MB used only above 1024 KB. For example, 5500000
                    // bytes is 5371 KB, which shows as "5 MB", and 800000 bytes shows as "781 KB".
                    if (fileSize == null) {
                        size.setText((getResources().getString(R.string.image_size)) + ": " + "failure");
                    } else if ((Long.valueOf(fileSize) / 1024) > 1024) {
                        size.setText((getResources().getString(R.string.image_size)) + ": " + Long.valueOf(fileSize) / 1024 / 1024 + " MB");
                    } else {
                        size.setText((getResources().getString(R.string.image_size)) + ": " + Long.valueOf(fileSize) / 1024 + " KB");
                    }
                    path.setText((getResources().getString(R.string.image_path)) + ": " + filePath);

                    final Dialog dialog = new Dialog(VideoCompressActivity.this);
                    dialog.setContentView(d);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    int dividerId = getResources().getIdentifier("android:id/titleDivider", null, null);
                    View divider = dialog.findViewById(dividerId);
                    if (divider != null) {
                        divider.setBackgroundColor(Color.TRANSPARENT);
                    }
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // The 330 dp width and vertical centering are applied to the window attributes
                    // after show(). Outside touches do not close the dialog, but the back key
                    // does.
                    dialog.show();
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = Math.round(app.crypto.DensityUtils.dpToPx(330.0F));
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(lp);
                } catch (Exception error) {
                }
            }
        });
        mPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once playback has ended, the button restarts from 0 after 400 ms instead of
                // toggling. Otherwise it flips shouldPlay and passes the new value to setPlayWhenReady.
                if (playbackEnded) {
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        public void run() {
                            playbackEnded = false;
                            shouldPlay = true;
                            if (mPlayer != null) {
                                mPlayer.seekTo(0L);
                                mPlayer.setPlayWhenReady(true);
                            }
                            if (mPlayBtn != null) {
                                mPlayBtn.setImageResource(R.drawable.new_stop);
                            }
                        }
                    }, 400);
                } else {
                    if (shouldPlay) {
                        shouldPlay = false;
                        if (mPlayer != null) {
                            mPlayer.setPlayWhenReady(false);
                        }
                        if (mPlayBtn != null) {
                            mPlayBtn.setImageResource(R.drawable.play);
                        }
                    } else {
                        shouldPlay = true;
                        if (mPlayer != null) {
                            mPlayer.setPlayWhenReady(true);
                        }
                        if (mPlayBtn != null) {
                            mPlayBtn.setImageResource(R.drawable.new_stop);
                        }
                    }
                }
            }
        });
        // The dialog reports the chosen quality back through its listener field, which is set to
        // this activity. Its width is the screen width minus 20 dp.
        mBtnCompress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CompressQualityDialog dialog = new CompressQualityDialog(VideoCompressActivity.this);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.listener = VideoCompressActivity.this;
                    dialog.show();
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = app.settings.ScreenMetrics.getScreenWidth() - app.crypto.DensityUtils.dpToPx(20.0F);
                    dialog.getWindow().setAttributes(lp);
                } catch (Exception error) {
                }
            }
        });
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek. The positionHandler's setProgress calls arrive with
                // fromUser false, so they do not feed back into seekTo. Progress is in
                // milliseconds because the max is the duration.
                if (fromUser) {
                    if (mPlayer != null) {
                        mPlayer.seekTo(progress);
                        mPlayer.setPlayWhenReady(true);
                        shouldPlay = true;
                        playbackEnded = false;
                        if (mPlayBtn != null) {
                            mPlayBtn.setImageResource(R.drawable.new_stop);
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
        // Read the first frame for the video size; fall back to an FFmpeg frame grab
        Bitmap bmp;
        try {
            metadataFailed = false;
            // Android Q and later read through the content Uri, older versions through the file
            // path. The retriever is released in finally even when setDataSource throws, and a
            // null frame is turned into an exception so the FFmpeg fallback runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(this, MediaStoreHelper.getVideoUri(this, mSrcPath));
                    bmp = mmr.getFrameAtTime();
                } finally {
                    mmr.release();
                }
            } else {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(mSrcPath);
                    bmp = mmr.getFrameAtTime();
                } finally {
                    mmr.release();
                }
            }
            if (bmp == null) {
                throw new IllegalStateException();
            }
        } catch (Exception error) {
            // Fallback: FFmpeg writes the frame at 2 s to framePath as a JPEG. The return code (0
            // success, 255 cancelled) is only logged and decoding is tried anyway. If no file was
            // written, decodeFile returns null and bmp.copy throws. The inner catch then sets
            // metadataFailed and a blank 1080 by 1920 bitmap.
            try {
                metadataFailed = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    copyThread.join();
                    int rc = FFmpeg.execute(" -y -i \"" + compressPath + "\" -f image2 -ss 00:00:02 -vframes 1 \"" + framePath + "\"");
                    if (rc == 0) {
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (rc == 255) {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                    }
                } else {
                    int rc = FFmpeg.execute(" -y -i \"" + inputPath + "\" -f image2 -ss 00:00:02 -vframes 1 \"" + framePath + "\"");
                    if (rc == 0) {
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (rc == 255) {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                    }
                }
                bmp = BitmapFactory.decodeFile(framePath);
                Bitmap bBmp = (bmp.copy(bmp.getConfig(), true));
                // The decoded frame becomes the play-error tip image, which onPlayerError shows.
                tipImg.setImageBitmap(bBmp);
                files.FileUtils2.deleteFile(framePath);
            } catch (Exception e) {
                metadataFailed = true;
                bmp = Bitmap.createBitmap(1080, 1920, Bitmap.Config.RGB_565);
            }
        }

        videoWidth = 1.0f * bmp.getWidth();
        videoHeight = 1.0f * bmp.getHeight();
        // A 1920 by 1080 frame gives a ratio of 0.5625. On a 1080 px wide screen the preview is
        // then 1080 by 608, since Math.round(607.5) is 608. The blank fallback gives about 1.78.
        float hwRatio = videoHeight / videoWidth;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mFrameLayout.getLayoutParams();
        int w = getResources().getDisplayMetrics().widthPixels;
        lp.width = w;
        lp.height = Math.round(w * hwRatio);
        mFrameLayout.setLayoutParams(lp);

        SurfaceHolder holder = mSurfaceView.getHolder();
        // The player is attached to the surface in surfaceCreated, because the surface may not
        // exist yet at this point.
        holder.addCallback(this);

        // onRestart builds the player again in the same way. The listener registration is what
        // routes state changes and errors to onPlayerStateChanged and onPlayerError.
        mPlayer = new ExoPlayer.Builder(this).build();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory())
                .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy()).createMediaSource(MediaItem.fromUri(mSourceUri));
        mPlayer.setMediaSource(videoSource);
        mPlayer.prepare();
        mPlayer.addListener(this);
        // Shows the play icon until onResume switches it to stop and starts playback.
        mPlayBtn.setImageResource(R.drawable.play);

        tip.setVisibility(View.GONE);
        tipImg.setVisibility(View.GONE);

        progressDialog = new ProgressDialog2(this);
        progressDialog.setCancelable(false);
        if (progressDialog.messageView != null) {
            progressDialog.messageView.setText("Compressing abc, please wait ...");
        }
    }

    @Deprecated
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    /**
     * Progress is a millisecond position. This seeks without touching shouldPlay or the play
     * state.
     */
    @Override
    public void onSeekHandleMoved(int progress) {
        if (mPlayer != null) {
            mPlayer.seekTo(progress);
        }
    }

    /**
     * The label shows the selected length over the full length. With the start at 2000, the end at
     * 10000 and videoDur at 12000, it formats 8000 and 12000 through TimeFormatter. The player
     * jumps to the new start.
     */
    @Override
    public void onLeftHandleMoved(int startPosMs) {
        trimStartTime = startPosMs;
        trimTimeTxt.setText(TimeFormatter.formatTime(trimEndTime - trimStartTime) + " / " + TimeFormatter.formatTime(videoDur));
        if (mPlayer != null) {
            mPlayer.seekTo(trimStartTime);
        }
    }

    /**
     * Seeks to the range start, not the new end, so the preview replays the selection from its
     * beginning.
     */
    @Override
    public void onRightHandleMoved(int endPosMs) {
        trimEndTime = endPosMs;
        trimTimeTxt.setText(TimeFormatter.formatTime(trimEndTime - trimStartTime) + " / " + TimeFormatter.formatTime(videoDur));
        if (mPlayer != null) {
            mPlayer.seekTo(trimStartTime);
        }
    }

    @Override
    public void onBubbleClicked(New_BubbleHandleView bubble) {

    }

    /**
     * The receiver is registered first. framePath is set before initialize because the frame
     * fallback writes there. Any exception, including one from initialize, is logged and finishes
     * the screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("RECEIVER_FINISH_ACTIVITY");
            LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, intentFilter);
            framePath = (new StringBuilder().append(getExternalFilesDir(null).getAbsolutePath()).append(File.separator).append("abc.jpg")).toString();
            setContentView(R.layout.new_activity_video_compress);
            initialize();
            getWindow().setBackgroundDrawable(null);
        } catch (Exception error) {
            Log.e("VideoCompressActivity", "initialize failed", error);
            finish();
        }
    }

    /**
     * Releases the player, stops the position tick and unregisters the receiver. Exceptions are
     * swallowed so that teardown finishes quietly.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            releasePlayer();
            mSourceUri = null;
            if (positionHandler != null) {
                positionHandler.removeMessages(0);
            }
            if (localReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
            }
        } catch (Exception error) {
        }
    }

    /**
     * Back leaves with the same exit animation as the cancel button and the finish broadcast.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(0, R.anim.activity_out);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only STATE_READY and STATE_ENDED act. STATE_READY fills the duration label and the seek
        // bar max and starts the position tick. STATE_ENDED sets playbackEnded and stops the tick
        // 1 s later, so the last ticks still update the UI.
        switch (playbackState) {
            case Player.STATE_READY:
                if (mPlayer != null) {
                    long duration = mPlayer.getDuration();
                    long position = mPlayer.getCurrentPosition();
                    positionText.setText(mTimeFormat.format(position));
                    durationText.setText(mTimeFormat.format(duration));
                    // The int cast matches the positionHandler tick, which casts the position the
                    // same way.
                    progressSeekBar.setMax((int) duration);
                    progressSeekBar.setProgress((int) position);
                    positionHandler.sendEmptyMessageDelayed(0, 0L);
                }
                break;
            case Player.STATE_ENDED:
                if (mPlayBtn != null) {
                    mPlayBtn.setImageResource(R.drawable.play);
                }
                playbackEnded = true;
                getWindow().getDecorView().postDelayed(new Runnable() {
                    public void run() {
                        if (positionHandler != null) {
                            positionHandler.removeMessages(0);
                        }
                    }
                }, 1000);
                break;
            case Player.STATE_BUFFERING:
            case Player.STATE_IDLE:
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    /**
     * Releasing nulls mPlayer, which stops the tick and turns the buttons into no-ops until
     * onRestart builds a new player. The error tip then shows the frame image.
     */
    @Override
    public void onPlayerError(PlaybackException playerError) {
        try {
            releasePlayer();
            mPlayBtn.setImageResource(R.drawable.play);
            tip.setVisibility(View.VISIBLE);
            tipImg.setVisibility(View.VISIBLE);
            Toast.makeText(this, "Play Error!", Toast.LENGTH_SHORT).show();
        } catch (Exception error) {
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onIsPlayingChanged(boolean enabled) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
    }

    public void onSeekProcessed() {
    }

    /**
     * The player is paused and the icon changes to play unless playback already ended. shouldPlay
     * is left as it was.
     */
    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("VideoCompressActivity");
        Analytics.onPause(this);
        if (!playbackEnded) {
            if (mPlayer != null) {
                mPlayer.setPlayWhenReady(false);
            }
            if (mPlayBtn != null) {
                mPlayBtn.setImageResource(R.drawable.play);
            }
        }
    }

    /**
     * Replaces any existing player with a fresh one for mSourceUri. The new player is attached to
     * the holder's current surface directly, and playback restarts from 0.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        releasePlayer();

        mPlayer = new ExoPlayer.Builder(this).build();

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));

        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory())

                .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy()).createMediaSource(MediaItem.fromUri(mSourceUri));

        mPlayer.setMediaSource(videoSource);

        mPlayer.prepare();

        mPlayer.addListener(this);
        mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
        mPlayer.seekTo(0L);
        mPlayer.setPlayWhenReady(true);
        shouldPlay = true;
        playbackEnded = false;
    }

    /**
     * Each resume either restarts ended playback from 0 or resumes it. It then starts a new probe
     * thread, which resets the trim range to the whole video and rebuilds the thumbnail strip.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("VideoCompressActivity");
        Analytics.onResume(this);
        if (playbackEnded) {
            if (mPlayer != null) {
                mPlayer.seekTo(0L);
                mPlayer.setPlayWhenReady(true);
            }
            shouldPlay = true;
            playbackEnded = false;
            if (mPlayBtn != null) {
                mPlayBtn.setImageResource(R.drawable.new_stop);
            }
        } else {
            if (mPlayer != null) {
                mPlayer.setPlayWhenReady(true);
            }
            if (mPlayBtn != null) {
                mPlayBtn.setImageResource(R.drawable.new_stop);
            }
        }
        Thread srcThread = new Thread(new Runnable() {
            @Override
            public void run() {
                MediaInformation mi;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // The copy into compressPath must be complete before it is probed.
                        copyThread.join();
                        // A decimal duration string such as "12.345" becomes 12345 ms through
                        // float parsing, while "12" becomes 12000. A null duration or bitrate
                        // makes Long.valueOf throw, which lands in the error branch.
                        mi = FFprobe.getMediaInformation(compressPath);
                        String dur = mi.getDuration();
                        if (dur != null && dur.contains(".")) {
                            videoDur = (long) (Float.parseFloat(dur) * 1000);
                        } else {
                            videoDur = Long.valueOf(mi.getDuration()) * 1000;
                        }
                        sourceBitrate = bitrate = Long.valueOf(mi.getBitrate());
                    } else {
                        mi = FFprobe.getMediaInformation(inputPath);
                        String dur = mi.getDuration();
                        if (dur != null && dur.contains(".")) {
                            videoDur = (long) (Float.parseFloat(dur) * 1000);
                        } else {
                            videoDur = Long.valueOf(mi.getDuration()) * 1000;
                        }
                        sourceBitrate = bitrate = Long.valueOf(mi.getBitrate());
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            init = false;
                            // thumbnailTask is created only once, so its duration keeps the
                            // first value read.
                            if (thumbnailTask == null) {
                                thumbnailTask = new VideoClip();
                                thumbnailTask.path = mSrcPath;
                                thumbnailTask.duration = videoDur;
                                thumbnailTask.startOffset = 0;
                            }
                            trimTimeTxt.setText(TimeFormatter.formatTime(videoDur) + " / " + TimeFormatter.formatTime(videoDur));
                            // The strip is emptied before extraction so that repeated resumes do
                            // not stack thumbnails. thumbnailHandler adds the new items one by
                            // one.
                            thumbnailAdapter.items.clear();
                            newVideoTrimRangeBar.setDuration(videoDur);
                            newVideoTrimRangeBar.setTrimStartTime(0);
                            newVideoTrimRangeBar.setTrimEndTime(videoDur);
                            trimStartTime = 0;
                            trimEndTime = videoDur;

                            ThumbnailExtractTask mediaTask = null;
                            int cellWidth = (app.settings.ScreenMetrics.getScreenWidth() - app.crypto.DensityUtils.dpToPx(80.0F));
                            // The thumbnail count is the strip width divided by 8, plus 1. An 880
                            // px strip asks for 111 thumbnails, written to the tempPics folder in
                            // app storage.
                            int totalCount = (cellWidth / 8 + 1);
                            try {
                                mediaTask = new ThumbnailExtractTask(VideoCompressActivity.this,
                                        50,
                                        50,
                                        thumbnailHandler,
                                        thumbnailTask,
                                        (new StringBuilder()).append(getExternalFilesDir(null).getAbsolutePath()).append(File.separator).append("Ralvevel - Video editor").append(File.separator).append("tempPics").toString(),
                                        0L,
                                        8,
                                        totalCount,
                                        0);
                                mediaTask.start();
                            } catch (Exception error) {
                            }
                        }
                    });
                } catch (Exception e) {
                    // ERROR
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the trim controls are hidden and the bitrate falls back
                            // to 2000000. videoDur keeps its previous value.
                            init = true;
                            sourceBitrate = bitrate = 2000000;
                            trimTimeTxt.setVisibility(View.GONE);
                            newVideoTrimRangeBar.setVisibility(View.GONE);
                            Toast.makeText(VideoCompressActivity.this, "Initialization failed", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        srcThread.start();
    }

    /**
     * Each new surface connects the player and restarts playback from 0, with the position label
     * reset to 00:00. Nothing happens while mPlayer is null.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mPlayer != null) {
            mPlayer.setVideoSurface(holder.getSurface());
            mPlayer.seekTo(0L);
            mPlayer.setPlayWhenReady(true);
            positionText.setText(mTimeFormat.format(0L));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
