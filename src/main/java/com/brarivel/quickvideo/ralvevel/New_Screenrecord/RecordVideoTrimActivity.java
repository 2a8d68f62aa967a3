/*
 * Lets the user preview a recorded video, pick a trim range and start the trim. initViews, run
 * from onCreate, resolves the source and grabs one frame to size the video frame. It then builds
 * an ExoPlayer that draws into the SurfaceView. onResume probes the file with FFprobe on a worker
 * thread to read its duration and bitrate, then, back on the UI thread, seeds the range bar and
 * starts thumbnail extraction, whose results arrive through thumbHandler. The playbackEnded and
 * playbackEndedFlag fields carry the play state between the buttons, lifecycle callbacks and
 * player events, while positionHandler polls the player every 50 ms to move the seek bar and loop
 * playback inside the trim range.
 */
package com.brarivel.quickvideo.ralvevel.New_Screenrecord;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import com.brarivel.quickvideo.ralvevel.view.New_BubbleHandleView;
import com.brarivel.quickvideo.ralvevel.view.New_VideoTrimRangeBar;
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

import app.crypto.TimeFormatter;

import base.BaseActivity;

import app.sticker.MusicThumbAdapter;

import model.EffectItem;

import analytics.Analytics;

import app.media.MediaStoreHelper;
import app.progress.ProgressDialog2;

import sticker.ThumbnailSpacingDecoration;
import sticker.TrimQualityDialog;

import model.VideoClip;

import app.media2.ThumbnailExtractTask;

import app.settings.ScreenMetrics;
import app.crypto.DensityUtils;
import files.FileUtils2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Receives surface lifecycle callbacks for the preview, player state and error events, range bar
 * handle moves, and acts as host for the quality dialog opened by the trim button.
 */
public class RecordVideoTrimActivity extends BaseActivity implements SurfaceHolder.Callback, Player.Listener, TrimQualityDialog.TrimHost, New_VideoTrimRangeBar.VideoTrimRangeListener {
    /**
     * filePath, dateTaken, fileSize and displayName are filled only by the info button's
     * MediaStore scan, and they stay null until a row's DATA path equals sourceFile.
     */
    public String filePath;
    public String dateTaken;
    public String fileSize;
    public String displayName;
    /**
     * Set from the pixel size of the first-frame bitmap in initViews; used for the preview aspect
     * ratio and shown in the info dialog.
     */
    public float videoWidth;
    public float videoHeight;
    public ImageView cancelButton;
    public ImageView infoButton;
    public ImageView playButton;
    public TextView trimButton;
    public ExoPlayer player;
    public FrameLayout videoFrame;
    public SurfaceView surfaceView;
    public TextView positionText;
    public TextView durationText;
    public SeekBar seekBar;
    /**
     * dateFormat renders the MediaStore date taken, while timeFormat is mm:ss in UTC so a
     * millisecond count formats as elapsed time rather than a local clock time.
     */
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat timeFormat;
    /**
     * Duration from the MediaStore DURATION column; 0 means no matching row, and the info dialog
     * then falls back to the FFprobe value in durationMs.
     */
    public long mediaDuration;
    /**
     * True only when both the retriever and the ffmpeg fallback fail to give a frame; the info
     * dialog then shows zero width, height and duration.
     */
    public boolean metadataFailed = false;
    public String inputPath;      //输入视频输入路径
    public String outputPath;     //截取之后的视频输出路径
    public String sourcePath;     //源视频路径，路径名包含空格时为重命名后的拷贝
    /**
     * Both values are overwritten together with the probed bitrate in onResume, or with 2000000
     * when probing fails; 100000 holds only until then.
     */
    public long maxDuration = 100000L;
    public long sourceBitrate = 100000L;
    public ProgressDialog2 progressDialog;
    public String framePath;     //首帧图临时路径
    public String renamedPath;
    /**
     * Set on the UI thread by the onResume probe callbacks: false after a successful probe, true
     * after any exception.
     */
    public boolean initFailed = false;
    /**
     * Progress messages use what 0 with a percentage in arg1; values above 100 are clamped, so
     * arg1 130 shows 100. Built with the no-argument constructor, it binds to the looper of the
     * thread that constructs the activity.
     */
    public Handler frameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //如果是更新进度条
            if (msg.what == 0) {
                //如果对话框还存在
                if (progressDialog != null) {
                    //进度最大为100
                    if (msg.arg1 <= 100)
                        progressDialog.setProgress(msg.arg1);
                    else
                        progressDialog.setProgress(100);
                }
            }
        }
    };


    /**
     * Must run after setContentView because it looks up views. Order matters: paths and sourceUri
     * first, then views and listeners, then the first frame that sizes videoFrame, then the
     * player, and last the progress dialog.
     */
    public final void initViews() {

        //输入文件路径
        sourceFile = getIntent().getStringExtra("saved_media_file");
        // Output extension used when outputPath is built on the Android 10+ branch.
        extension = ".mp4";
        //输出文件名
        fileBaseName = FileUtils2.getFileName(sourceFile).substring(0, FileUtils2.getFileName(sourceFile).lastIndexOf("."));

        //输入视频拷贝到固定字符（record_trim）路径
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //如果是Android版本是10及以上的，就新建复制视频到路径，并且读取content method
            copyThread = new Thread(new Runnable() {
                // Runs off the main thread. It sets inputPath to a fixed input.mp4 and outputPath
                // to the base name plus extension, both in a record_trim folder under the app's
                // external files directory, then fills inputPath.
                @Override
                public void run() {
                    //输入视频输入路径
                    inputPath = new StringBuilder(getExternalFilesDir(null).getAbsolutePath())
                            .append(File.separator)
                            .append("Ralvevel - Video editor").append(File.separator).append("record_trim").append(File.separator).append("input.mp4").toString();
                    // On this branch fileBaseName keeps any spaces, because the underscore
                    // replacement happens only in the pre-Android 10 branch.
                    outputPath = new StringBuilder(getExternalFilesDir(null).getAbsolutePath())
                            .append(File.separator)
                            .append("Ralvevel - Video editor").append(File.separator).append("record_trim").append(File.separator).append(fileBaseName).append(extension).toString();
                    //将空视频拷贝到指定路径
                    FileUtils2.copyFile(new StringBuilder(getExternalFilesDir(null).getAbsolutePath()).append(File.separator)
                            .append("emptyVideo").append(File.separator).append("empty.mp4").toString(), inputPath);
                    // The empty template is copied to inputPath first, and then MediaStoreHelper
                    // writes the source video into that same path.
                    MediaStoreHelper.copyVideoToFile(RecordVideoTrimActivity.this, sourceFile, inputPath);
                }
            });
            // The thread is started but not awaited here; every later reader of inputPath (the
            // frame fallback and the FFprobe probe in onResume) calls copyThread.join() first.
            copyThread.start();

        } else {
            //视频源路径名中包括空格的时候，需要重命名，然后拷贝到指定路径
            //如果是10以下的系统，则不需要拷贝视频至指定路径
            sourcePath = sourceFile;
            // Below Android 10 a copy is made only when the file name has a space: for example,
            // "my clip.mp4" is copied to record_trim.mp4 in the external files directory and
            // fileBaseName becomes "my_clip".
            if (FileUtils2.getFileName(sourcePath).contains(" ")) {
                // Takes the text after the last dot, without the dot, so the renamed copy keeps
                // the source's container extension.
                String sourceExtension = sourcePath.substring(sourcePath.lastIndexOf(".") + 1);
                renamedPath = new StringBuilder(getExternalFilesDir(null).getAbsolutePath()).append(File.separator).append("record_trim.").append(sourceExtension).toString();
                // 拷贝至指定路径
                FileUtils2.copyFile(sourcePath, renamedPath);
                // From here on, sourcePath (used by FFprobe) points at the copy, while sourceFile
                // still names the original for the retriever, info dialog and sourceUri.
                sourcePath = renamedPath;
                //重命名文件名称 以下划线替代空格，生成的之后视频名称不能有空格
                fileBaseName = fileBaseName.replace(" ", "_");
            }
        }

        // The player's URI comes from MediaStoreHelper on Android 7 and above and from parsing the
        // raw path below that; onRestart reuses it to rebuild the player.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sourceUri = MediaStoreHelper.getVideoUri(this, sourceFile);
        }else {
            sourceUri = Uri.parse(sourceFile);
        }

        videoFrame = (FrameLayout) findViewById(R.id.new_video_frame);
        surfaceView = (SurfaceView) findViewById(R.id.new_surface_view);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeFormat = new SimpleDateFormat("mm:ss");
        // UTC keeps a duration such as 125000 ms formatted as 02:05 and not shifted by the
        // device's time zone.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        cancelButton = (ImageView) findViewById(R.id.new_btn_cancel);
        infoButton = (ImageView) findViewById(R.id.new_btn_info);
        playButton = (ImageView) findViewById(R.id.btn_play);
        trimButton = findViewById(R.id.btn_trim);
        seekBar = (SeekBar) findViewById(R.id.new_video_sb);
        positionText = (TextView) findViewById(R.id.new_video_position_text);
        durationText = (TextView) findViewById(R.id.vidnew_eo_duration_text);

        playErrorTip = (LinearLayout) findViewById(R.id.play_error_tip);
        playErrorImage = findViewById(R.id.play_error_image);
        trimTimeText = findViewById(R.id.trim_time);

        trimRangeBar = findViewById(R.id.trim_rangebar);
        // A horizontal layout turns the adapter's thumbnails into a single strip under the range
        // handles.
        trimRangeBar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        thumbAdapter = new MusicThumbAdapter(this, 0);
        trimRangeBar.setAdapter(thumbAdapter);
        trimRangeBar.inflateViews();
        // The range width leaves 80 dp of the screen unused, matching the 40 dp start and 40 dp
        // end spacing that the item decoration adds next.
        trimRangeBar.setRangeWidth(ScreenMetrics.getScreenWidth() - DensityUtils.dpToPx(80.0F));
        rangeBarPadding = new ThumbnailSpacingDecoration();
        rangeBarPadding.startSpacing = DensityUtils.dpToPx(40.0F);
        rangeBarPadding.endSpacing = DensityUtils.dpToPx(40.0F);
        trimRangeBar.addItemDecoration(rangeBarPadding);
        // Handle drags reach onLeftHandleMoved, onRightHandleMoved and onSeekHandleMoved below.
        trimRangeBar.setVideoTrimRangeBarListener(this);

        // Closes with the same exit animation as the back key and the finish broadcast.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
        });


        // Looks up the source's MediaStore details, then shows them in a custom dialog; any
        // exception anywhere in the handler is swallowed, so no dialog appears.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ContentResolver contentResolver = getApplicationContext().getContentResolver();
                    String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DURATION, MediaStore.Video.VideoColumns.DATE_TAKEN};
                    // The whole external video table is read with no selection and filtered in
                    // Java by comparing each row's DATA path with sourceFile; if several rows
                    // match, the last one's values remain.
                    Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                    File videofile = new File(sourceFile);
                    if (cursor != null) {
                        try {
                            while (cursor.moveToNext()) {
                                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                                if (path.equals(videofile.getPath())) {
                                    displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                                    dateTaken = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_TAKEN));
                                    fileSize = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                                    mediaDuration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                                    filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                                }
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                    // The dialog is built after the scan so the fields set above are available;
                    // the address row is hidden and the duration row is forced visible.
                    final View dialogView = View.inflate(RecordVideoTrimActivity.this, R.layout.new_dialog_detail, null);
                    final TextView titleText = dialogView.findViewById(R.id.new_new_title);
                    TextView addressView = dialogView.findViewById(R.id.address);
                    addressView.setVisibility(View.GONE);
                    final TextView timeText = dialogView.findViewById(R.id.time);
                    final TextView widthText = dialogView.findViewById(R.id.width);
                    final TextView heightText = dialogView.findViewById(R.id.height);
                    final TextView durationView = dialogView.findViewById(R.id.duration);
                    durationView.setVisibility(View.VISIBLE);
                    final TextView sizeText = dialogView.findViewById(R.id.size);
                    final TextView pathText = (TextView) dialogView.findViewById(R.id.path);
                    final LinearLayout okButton = dialogView.findViewById(R.id.ok);

                    // Drops the extension from the display name, so "rec.mp4" becomes "rec"; a
                    // null name is left as is and prints as "null" in the title.
                    if (displayName != null) {
                        if (displayName.contains(".")) {
                            displayName = displayName.substring(0, displayName.lastIndexOf("."));
                        }
                    }
                    titleText.setText(getResources().getString(R.string.image_title) + ": " + displayName);
                    try {
                        // A null or non-numeric dateTaken makes Long.valueOf throw, and the time
                        // row then reads "failure".
                        timeText.setText(getResources().getString(R.string.image_time) + ": " + dateFormat.format(Long.valueOf(dateTaken)));
                    } catch (Exception e) {
                        timeText.setText(getResources().getString(R.string.image_time) + ": failure");
                    }
                    if (metadataFailed) {
                        widthText.setText(getResources().getString(R.string.image_width) + ": " + Math.round(0.0F));
                        heightText.setText(getResources().getString(R.string.image_height) + ": " + Math.round(0.0F));
                        durationView.setText("Duration: 00:00");
                    } else {
                        widthText.setText(getResources().getString(R.string.image_width) + ": " + Math.round(videoWidth));
                        heightText.setText(getResources().getString(R.string.image_height) + ": " + Math.round(videoHeight));

                        // Prefers the MediaStore duration and falls back to durationMs; with
                        // timeFormat, 125000 ms shows as "02:05".
                        if (mediaDuration != 0) {
                            durationView.setText("Duration: " + timeFormat.format(new Date(mediaDuration)));
                        } else {
                            durationView.setText("Duration: " + timeFormat.format(new Date(durationMs)));
                        }
                    }
                    if (fileSize == null) {
                        sizeText.setText(getResources().getString(R.string.image_size) + ": failure");
                    } else {
                        // Integer division chooses the unit: 5,500,000 bytes is 5371 KB, which
                        // exceeds 1024, so it shows 5371 / 1024 = 5 MB; 800,000 bytes would show
                        // 781 KB.
                        if ((Long.valueOf(fileSize) / 1024) > 1024) {
                            sizeText.setText(getResources().getString(R.string.image_size) + ": " + Long.valueOf(fileSize) / 1024 / 1024 + " MB");
                        } else {
                            sizeText.setText(getResources().getString(R.string.image_size) + ": " + Long.valueOf(fileSize) / 1024 + " KB");
                        }
                    }
                    pathText.setText(getResources().getString(R.string.image_path) + ": " + filePath);
                    final Dialog dialog = new Dialog(RecordVideoTrimActivity.this);
                    dialog.setContentView(dialogView);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    // Some platform dialog themes include a title divider; when one is found it is
                    // made transparent so only the custom layout shows.
                    View titleDivider = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
                    if (titleDivider != null) {
                        titleDivider.setBackgroundColor(Color.TRANSPARENT);
                    }
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // Window attributes are changed after show(): a fixed 330 dp width, wrapped
                    // height, centred vertically; outside touches do not dismiss it, but back
                    // does.
                    dialog.show();
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = Math.round(DensityUtils.dpToPx(330.0F));
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(lp);

                } catch (Exception exception) {
                }
            }
        });


        // Three cases: after playback ended it restarts from 0; otherwise playbackEndedFlag
        // toggles between pausing and resuming, and the icon follows.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // playbackEnded is set by STATE_ENDED; the restart is posted 400 ms later on the
                // decor view, and it resets both flags before seeking to 0.
                if (playbackEnded) {
                    //延迟400毫秒重新播放
                    getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playbackEnded = false;
                            playbackEndedFlag = true;

                            if (player != null) {
                                player.seekTo(0L);
                                player.setPlayWhenReady(true);
                            }

                            if (playButton != null)
                                playButton.setImageResource(R.drawable.new_stop);
                        }
                    }, 400);
                } else {
                    //如果播放结束flag是true，就暂停。反之就再次播放。
                    if (playbackEndedFlag) {
                        // A true flag means playback was meant to be running, so this press pauses
                        // and shows the play icon.
                        playbackEndedFlag = false;

                        if (player != null)
                            player.setPlayWhenReady(false);

                        if (playButton != null)
                            playButton.setImageResource(R.drawable.play);
                    } else {
                        // Resumes from the current position rather than from the trim start.
                        playbackEndedFlag = true;

                        if (player != null)
                            player.setPlayWhenReady(true);

                        if (playButton != null)
                            playButton.setImageResource(R.drawable.new_stop);
                    }
                }
            }
        });

        // event to trigger video trim process
        trimButton.setOnClickListener(new View.OnClickListener() {
            // The dialog gets this activity as host so it can call back into the trim flow; its
            // width, the screen width minus 20 dp, is set after show() because the window
            // attributes apply only then.
            @Override
            public void onClick(View view) {
                try {
                    TrimQualityDialog qualityDialog = new TrimQualityDialog(RecordVideoTrimActivity.this);
                    qualityDialog.setCancelable(true);
                    qualityDialog.setCanceledOnTouchOutside(false);
                    qualityDialog.host = RecordVideoTrimActivity.this;
                    qualityDialog.show();
                    //设置对话框宽度
                    WindowManager.LayoutParams params = qualityDialog.getWindow().getAttributes();
                    params.width = ScreenMetrics.getScreenWidth() - DensityUtils.dpToPx(20.0F);
                    qualityDialog.getWindow().setAttributes(params);
                } catch (Exception e) {
                }
            }
        });


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player; the programmatic setProgress calls from
                // positionHandler have fromUser false, so they do not feed back into seeks.
                if (fromUser && player != null) {
                    player.seekTo(progress);
                    player.setPlayWhenReady(true);
                    playbackEndedFlag = true;
                    playbackEnded = false;

                    if (playButton != null)
                        playButton.setImageResource(R.drawable.new_stop);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        //获取首帧图，和播放视频错误时的播放错误背景
        Bitmap b;
        // First try the platform retriever. If it throws or gives no frame, extract a frame at 2 seconds with the
        // command into framePath.
        try {
            // Frame source: on Android 10+ the retriever reads the content URI, below that the
            // file path; release runs in finally even when getFrameAtTime throws.
            metadataFailed = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(this, MediaStoreHelper.getVideoUri(this, sourceFile));
                    b = retriever.getFrameAtTime();
                } finally {
                    retriever.release();
                }
            } else {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(sourceFile);
                    b = retriever.getFrameAtTime();
                } finally {
                    retriever.release();
                }
            }
            // A null frame is turned into an exception so the ffmpeg fallback below runs.
            if (b == null) {
                throw new IllegalStateException();
            }
        } catch (Exception e) {
            try {
                metadataFailed = false;
                // On Android 10+ the ffmpeg input is inputPath, so the copy thread is joined
                // first, which blocks the UI thread until the copy finishes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Taking screenshots
                    copyThread.join();
                    // Overwrites framePath (-y) with a single image (-vframes 1) taken 2 s in;
                    // paths are quoted so spaces survive. The return code is only logged: 0
                    // completed, 255 cancelled, anything else failed.
                    final String ffmpegCommand = " -y -i \"" + inputPath + "\" -f image2 -ss 00:00:02 -vframes 1 \"" + framePath + "\"";
                    int rc = FFmpeg.execute(ffmpegCommand);
                    if (rc == 0) {
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (rc == 255) {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                    }
                } else {
                    //截取第2秒的帧
                    final String ffmpegCommand = " -y -i \"" + sourceFile + "\" -f image2 -ss 00:00:02 -vframes 1 \"" + framePath + "\"";
                    // Same command against sourceFile, since below Android 10 no copy into
                    // inputPath exists.
                    int rc = FFmpeg.execute(ffmpegCommand);
                    if (rc == 0) {
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (rc == 255) {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                    }
                }
                //读取命令输出的帧图
                b = BitmapFactory.decodeFile(framePath);
                // 播放错误图
                playErrorImage.setImageBitmap(b.copy(b.getConfig(), true));
                //删除临时保存的视频帧图
                FileUtils2.deleteFile(framePath);
            } catch (Exception exception) {
                // Reached when decoding fails or returns null (b.copy then throws); a blank 1080 x
                // 1920 bitmap stands in, giving a portrait ratio of 1920 / 1080 ≈ 1.78 for the
                // preview.
                metadataFailed = true;
                b = Bitmap.createBitmap(1080, 1920, Bitmap.Config.RGB_565);
            }
        }

        // The frame's pixel size stands in for the video size throughout the screen.
        videoWidth = b.getWidth() * 1.0f;
        videoHeight = b.getHeight() * 1.0f;

        // Height over width: a 1920 x 1080 frame gives 0.5625, so on a 1080 px wide screen the
        // preview frame becomes 1080 x 608.
        float ratio = videoHeight / videoWidth;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoFrame.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = Math.round(getResources().getDisplayMetrics().widthPixels * ratio);
        videoFrame.setLayoutParams(layoutParams);

        // Registered before the player exists; surfaceCreated attaches the surface and starts
        // playback only when player is non-null.
        surfaceView.getHolder().addCallback(this);
        try {
            // The player is prepared here but not started; playback begins in surfaceCreated.
            // Errors that happen later arrive in onPlayerError.
            player = new ExoPlayer.Builder(this).build();
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory())
                    .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy()).createMediaSource(MediaItem.fromUri(sourceUri));
            player.setMediaSource(mediaSource);
            player.prepare();
            player.addListener(this);
        } catch (Exception e) {
            // A player that cannot be built shows the play-error tip over the first frame.
            playButton.setImageResource(R.drawable.play);
            playErrorTip.setVisibility(View.VISIBLE);
            playErrorImage.setVisibility(View.VISIBLE);

            Toast.makeText(this, "Play Error!", Toast.LENGTH_SHORT).show();
        }

        // Created here but not shown; frameHandler updates its progress while it exists, and it
        // cannot be cancelled by the user.
        progressDialog = new ProgressDialog2(this);
        progressDialog.setCancelable(false);
        TextView messageText = progressDialog.messageView;
        if (messageText != null) {
            messageText.setText("Triming abc, please wait ...");
        }
    }

    /**
     * 释放播放器
     */
    public final void releasePlayer() {
        // Sets player to null afterwards, which is why every player access in this class checks
        // for null first.
        if (player != null) {
            player.release();
            player.removeListener(this);
            player = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup finishes the activity. The receiver is registered first so
        // onDestroy can unregister it, and framePath must be set before initViews because the
        // frame fallback writes to it.
        try {
            super.onCreate(savedInstanceState);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("RECEIVER_FINISH_ACTIVITY");
            LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, intentFilter);
            framePath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "abc.jpg";
            setContentView(R.layout.new_activity_record_video_trim);
            initViews();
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
            sourceUri = null;
            if (positionHandler != null) {
                positionHandler.removeMessages(0);
            }
            if (finishReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Back behaves like the cancel button, consuming the key and using the same exit
        // animation.
        if (i == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.activity_out);
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        releasePlayer();
        player = new ExoPlayer.Builder(this).build();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory())
                .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy()).createMediaSource(MediaItem.fromUri(sourceUri));
        player.setMediaSource(mediaSource);
        player.prepare();
        player.addListener(this);
        player.setVideoSurface(surfaceView.getHolder().getSurface());
        player.seekTo(0L);
        player.setPlayWhenReady(true);
        playbackEndedFlag = true;
        playbackEnded = false;
    }


    /**
     * 播放状态恢复
     */
    @Override
    public void onResume() {
        // Playback resumes here; the FFprobe probe also runs on every resume, but only the first
        // successful one seeds the range bar.
        super.onResume();

        Analytics.onPageStart("RecordVideoTrimActivity");
        Analytics.onResume(this);

        //如果已经播放结束，就从头重新播放；反之继续播放
        if (playbackEnded) {
            if (player != null) {
                player.seekTo(0L);
                player.setPlayWhenReady(true);
            }
            playbackEndedFlag = true;
            playbackEnded = false;
            if (playButton != null)
                playButton.setImageResource(R.drawable.new_stop);
        } else {
            if (player != null)
                player.setPlayWhenReady(true);

            if (playButton != null)
                playButton.setImageResource(R.drawable.new_stop);
        }

        // FFprobe runs on a worker thread, and all UI changes are posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // The copy into inputPath must be complete before it is probed.
                        copyThread.join();
                        // 读取该视频的时长
                        MediaInformation result = FFprobe.getMediaInformation(inputPath);

                        // Fractional durations are in seconds: "12.5" becomes 12500 ms, while an
                        // integer string "12" becomes 12000 ms; a null duration makes Long.valueOf
                        // throw into the failure path.
                        String duration = result.getDuration();
                        if (duration != null && duration.contains(".")) {
                            durationMs = (long) (Float.parseFloat(duration) * 1000.0F);
                        } else {
                            durationMs = Long.valueOf(result.getDuration()) * 1000L;
                        }
                        // The probed bitrate is written to both fields; a null or non-numeric
                        // value throws and sends the flow to the failure branch.
                        sourceBitrate = maxDuration = Long.valueOf(result.getBitrate());
                    } else {
                        MediaInformation result = FFprobe.getMediaInformation(sourcePath);

                        String duration = result.getDuration();
                        if (duration != null && duration.contains(".")) {
                            durationMs = (long) (Float.parseFloat(duration) * 1000.0F);
                        } else {
                            durationMs = Long.valueOf(result.getDuration()) * 1000L;
                        }
                        sourceBitrate = maxDuration = Long.valueOf(result.getBitrate());
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initFailed = false;

                            // mediaInfo is created only once, so later resumes return early and
                            // keep the user's current range and thumbnails.
                            boolean firstInit = mediaInfo == null;
                            if (mediaInfo == null) {
                                mediaInfo = new VideoClip();
                                mediaInfo.path = sourceFile;
                                mediaInfo.duration = durationMs;
                                mediaInfo.startOffset = 0L;
                            }
                            if (!firstInit) {
                                return;
                            }

                            // Shows the selected length over the total, both equal to the full
                            // duration at first.
                            trimTimeText.setText(TimeFormatter.formatTime(durationMs) + " / " + TimeFormatter.formatTime(durationMs));

                            //清空缩略图数组
                            thumbAdapter.items.clear();
                            // The bar and the trimStartMs / trimEndMs fields start covering the
                            // whole video, from 0 to durationMs.
                            trimRangeBar.setDuration(durationMs);
                            trimRangeBar.setTrimStartTime(0L);
                            trimRangeBar.setTrimEndTime(durationMs);
                            trimStartMs = 0L;
                            trimEndMs = durationMs;
                            int divide = 8;
                            //生成缩略图
                            int frameSpace = ScreenMetrics.getScreenWidth() - DensityUtils.dpToPx(80.0F);
                            // One thumbnail per 8 px of strip width plus one: an 840 px strip
                            // gives 840 / 8 + 1 = 106 as the upper limit.
                            int thumbnailMax = frameSpace / divide + 1;
                            try {
                                // The task writes frames into a tempPics folder and delivers each
                                // result to thumbHandler; a failure to build or start it is
                                // ignored, leaving the strip empty.
                                ThumbnailExtractTask task = new ThumbnailExtractTask(RecordVideoTrimActivity.this, 50, 50, thumbHandler, mediaInfo, getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempPics", 0L, divide, thumbnailMax, 0);
                                task.start();
                            } catch (Exception e) {
                            }
                        }
                    });
                } catch (Exception e1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On probe failure the range UI is hidden, so no trim range can be
                            // chosen, and both bitrate fields fall back to 2000000.
                            initFailed = true;
                            sourceBitrate = maxDuration = 2000000L;

                            trimTimeText.setVisibility(View.GONE);
                            trimRangeBar.setVisibility(View.GONE);
                            // 提示信息
                            Toast.makeText(RecordVideoTrimActivity.this, "Initialization failed", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        }).start();
    }

    @Override
    public void onPause() {
        // Pauses only when playback has not already ended, so an ended state survives into
        // onResume, which then restarts from 0.
        super.onPause();
        Analytics.onPageEnd("RecordVideoTrimActivity");
        Analytics.onPause(this);

        if (!playbackEnded) {
            if (player != null)
                player.setPlayWhenReady(false);

            if (playButton != null)
                playButton.setImageResource(R.drawable.play);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (player != null) {
            player.setVideoSurface(surfaceHolder.getSurface());
            player.seekTo(0L);
            player.setPlayWhenReady(true);
            positionText.setText(timeFormat.format(0L));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    // 是否正在播放
    public boolean playbackEndedFlag = true;

    /**
     * Empty implementations: the screen reacts only to state changes and errors among the player
     * callbacks.
     */
    @Deprecated
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
    }

    public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
    }

    @Override
    public void onLoadingChanged(boolean enabled) {
    }

    /**
     * On READY the labels and seek bar are synced to the player's duration and position (cast to
     * int), and polling starts; repeated READY events do not stack loops because positionHandler
     * clears pending messages before reposting.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_READY:
                // 开始轮询播放进度
                if (player != null) {
                    long duration = player.getDuration();
                    long position = player.getCurrentPosition();
                    positionText.setText(timeFormat.format(position));
                    durationText.setText(timeFormat.format(duration));
                    seekBar.setMax((int) duration);
                    seekBar.setProgress((int) position);
                    positionHandler.sendEmptyMessageDelayed(0, 0);
                }
                break;
            // On ENDED the play icon returns and playbackEnded is set; polling stops 1 s later, so
            // the final position can still reach the labels.
            case Player.STATE_ENDED:
                if (playButton != null)
                    playButton.setImageResource(R.drawable.play);
                playbackEnded = true;
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (positionHandler != null)
                            positionHandler.removeMessages(0);
                    }
                }, 1000);
                break;
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onIsPlayingChanged(boolean enabled) {
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        try {
            //播放器播放出错的话，释放播放器，并显示播放错误的图标
            releasePlayer();

            playButton.setImageResource(R.drawable.play);
            playErrorTip.setVisibility(View.VISIBLE);
            playErrorImage.setVisibility(View.VISIBLE);
            Toast.makeText(this, "Play Error!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onRepeatModeChanged(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    public void onSeekProcessed() {
    }

    @Override
    public void onBubbleClicked(New_BubbleHandleView handleView) {
    }

    @Override
    public void onLeftHandleMoved(int xPos) {
        trimStartMs = xPos;
        trimTimeText.setText(TimeFormatter.formatTime(trimEndMs - trimStartMs) + " / " + TimeFormatter.formatTime(durationMs));

        //拖动时跳转到截取起点
        if (player != null) {
            player.seekTo(trimStartMs);
        }
    }

    @Override
    public void onRightHandleMoved(int xPos) {
        // Moving the end handle also seeks to the trim start, so the preview replays the range
        // from its beginning.
        trimEndMs = xPos;
        trimTimeText.setText(TimeFormatter.formatTime(trimEndMs - trimStartMs) + " / " + TimeFormatter.formatTime(durationMs));

        //拖动时跳转到截取起点
        if (player != null) {
            player.seekTo(trimStartMs);
        }
    }

    // 视频时长
    public long durationMs;

    @Override
    public void onSeekHandleMoved(int currentPositionMs) {
        if (player != null)
            player.seekTo(currentPositionMs);
    }

    public Uri sourceUri;
    /**
     * Null until the first successful probe in onResume; its non-null value is what blocks
     * reseeding on later resumes.
     */
    public VideoClip mediaInfo;
    public String outputName;
    /** The frame rate the quality dialog chose (-r of the trim command). */
    public int fps;

    /**
     * True from STATE_ENDED until a play press, onRestart or onResume restarts from 0.
     */
    public boolean playbackEnded;

    /**
     * Polls on the looper that constructs the activity, the main thread, which is required for
     * touching the views; it stops once player becomes null because no new message is posted.
     */
    public Handler positionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (player != null) {
                    // get current play time
                    long position = player.getCurrentPosition();
                    positionText.setText(timeFormat.format(position));
                    seekBar.setProgress((int) position);

                    if (trimRangeBar != null)
                        trimRangeBar.updateProgress((int) position);
                    //播放超过截取终点时，回到截取起点
                    if (durationMs != 0 && position - trimEndMs > 15) {
                        // Loops the range: once playback passes trimEndMs by more than 15 ms (end
                        // 10000, position 10020), it seeks back to trimStartMs; before the probe
                        // sets durationMs this check is off.
                        player.seekTo(trimStartMs);
                        player.setPlayWhenReady(true);
                    }
                    // 每隔50ms循环执行一次
                    positionHandler.removeMessages(0);
                    // Clearing pending messages before posting keeps a single 50 ms loop even when
                    // STATE_READY starts another one.
                    positionHandler.sendEmptyMessageDelayed(0, 50);
                }
            }
        }
    };

    public TextView trimTimeText;
    public LinearLayout playErrorTip;
    public ImageView playErrorImage;

    // for trim media file
    public long trimStartMs;
    /**
     * Both bounds are in milliseconds, set to 0 and the full duration after probing, and then by
     * the handle callbacks.
     */
    public long trimEndMs;

    public New_VideoTrimRangeBar trimRangeBar;
    public ThumbnailSpacingDecoration rangeBarPadding;
    public MusicThumbAdapter thumbAdapter;

    // source video path
    public String sourceFile;

    // filename of source video
    public String fileBaseName;

    // output file extension
    public String extension;

    public String tempPath;
    /** Copies the source into inputPath (from Android 10). */
    public Thread copyThread;
    /**
     * Bound explicitly to the main looper so the thumbnail task can post from another thread; each
     * EffectItem is appended to the strip in arrival order.
     */
    public Handler thumbHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                EffectItem item = (EffectItem) msg.obj;
                thumbAdapter.addItem(item);
            }
        }
    };

    public SimpleDateFormat fileNameDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    /**
     * 关闭当前页面
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        // Closes this screen when another component sends the local "RECEIVER_FINISH_ACTIVITY"
        // broadcast; the receiver is registered in onCreate and removed in onDestroy.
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

    public SimpleDateFormat trimTimeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
}
