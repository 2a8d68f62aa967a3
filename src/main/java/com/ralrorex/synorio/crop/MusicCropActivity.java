/*
 * Lets the user preview an audio file, pick a trim range on a range bar and set its playback
 * volume. onCreate reads the input path from the intent and derives the staged-input and output
 * paths. It starts a background copy thread, measures the duration and prepares an ExoPlayer
 * source. It then builds a ClipItem that spans the whole file and wires the range bar, the buttons
 * and an optional native ad. While isPolling is set, updatePlayback reschedules itself every 10 ms
 * to wrap playback at the range end and move the range bar's cursor. onPause stops that loop and
 * onResume restarts it, and Back returns the output path as the result.
 */
package com.ralrorex.synorio.crop;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import ads.NativeAdLoader;

import ads.AdClickCounter;

import ads.AdEligibility;

import analytics.Analytics;

import com.arthenica.mobileffmpeg.FFprobe;
import com.arthenica.mobileffmpeg.MediaInformation;
import com.base.common.UI.MarqueeTextView;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.base.common.musiceffect.VisualizerHub;
import com.base.common.musiceffect.WaveformView;
import com.brarivel.quickvideo.ralvevel.R;

import app.audio.crop.ClipItem;
import app.audio.crop.CopyAudioTask;
import app.audio.crop.CropActivityCallback;
import app.audio.crop.EmptyAudioCopyTask;
import app.audio.crop.FinishClickListener;
import app.audio.crop.LayoutInflaterUtil;
import app.audio.crop.NativeAdRenderer;
import app.audio.crop.PlayerEventAdapter;
import app.audio.crop.PlayerHolder;
import app.audio.crop.ProgressToggleListener;
import app.audio.crop.SpacingItemDecoration;
import app.audio.crop.ThumbnailAdapter;
import app.audio.crop.TimeTextUpdater;
import app.audio.crop.TrimClickListener;
import app.audio.crop.VisualizerInitTask;

import app.crypto.TimeFormatter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import app.media.MediaStoreHelper;
import app.progress.ProgressDialog2;

import base.BaseActivity;

import app.crypto.DensityUtils;
import files.FileUtils2;

public class MusicCropActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, MusicCropRangeBar.TrimRangeListener {
    public static int screenWidth;
    public LinearLayout backLayout;
    public MusicCropRangeBar rangeBar;
    public ThumbnailAdapter cropAdapter;
    public SpacingItemDecoration rangePadding;
    public TextView trimTimeText;
    public MarqueeTextView musicTitleText;
    public ImageView volumeIcon;
    public SeekBar volumeSeekBar;
    public TextView cropButton;
    /**
     * The clip being edited, assigned once in onCreate. updatePlayback and the lifecycle methods
     * do nothing with the player while it is null.
     */
    public ClipItem trimData;
    public long trimStart;
    public long trimEnd;
    public String stagedInputPath;
    public String sourcePath;
    public String outputPath;
    public WaveformView waveformView;
    public Visualizer visualizer;
    public ProgressDialog2 progressDialog;
    /**
     * Loop flag for updatePlayback. It must be true before the first call, or the 10 ms ticker is
     * never rescheduled.
     */
    public boolean isPolling;
    public RelativeLayout adContainer;
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    public boolean isTrimming = false;
    public boolean trimSucceeded;
    // The copy started in onCreate; the crop waits for it before reading its files.
    public Thread copyThread;

    /**
     * Only messages with what == 0 are handled, and only once progressDialog exists. arg1 is taken
     * as a percentage and clamped at the top, so an arg1 of 135 shows 100.
     */
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && progressDialog != null) {
                int progress = msg.arg1;
                if (progress <= 100) {
                    progressDialog.setProgress(progress);
                } else {
                    progressDialog.setProgress(100);
                }
            }
        }
    };

    public Handler playbackHandler = new Handler();
    /**
     * Posted by updatePlayback to run the next polling step on playbackHandler.
     */
    public final Runnable playbackTicker = new Runnable() {
        @Override
        public void run() {
            updatePlayback();
        }
    };

    // Keeps playback inside the trimmed range and moves the range bar's cursor along with it
    public void updatePlayback(){
        if(trimData != null) {
            // The player position is relative to the clip, so startSec is added to compare it with
            // the absolute endSec. With startSec 0 and endSec 30000, a position of 30000 rewinds
            // the player to 0, which loops the preview.
            if ((trimData.playerHolder.getPosition()+ trimData.startSec) >= trimData.endSec) {
                SimpleExoPlayer player = trimData.playerHolder.player;
                if (player != null) {
                    try {
                        player.seekTo(0, 0L);
                    } catch (Exception e) {
                    }
                }
            }
            else if((trimData.playerHolder.getPosition() + trimData.startSec )<trimData.startSec){
                SimpleExoPlayer player = trimData.playerHolder.player;
                if (player != null) {
                    try {
                        player.seekTo(0, 0L);
                    } catch (Exception e) {
                    }
                }
            }
            if(rangeBar != null) {
                int cursorTime = (int) (trimData.playerHolder.getPosition() + trimData.startSec);
                // While the range bar reports a drag, the cursor is left where the user's touch
                // put it.
                if (!rangeBar.dragging) {
                    DensityUtils.dpToPx(20.0f);
                    // Cursor and playhead get the same pixel from timeToPixel. requestLayout and
                    // invalidate then re-place and redraw them.
                    rangeBar.cursorPosition = rangeBar.timeToPixel(cursorTime);
                    rangeBar.playheadPosition = rangeBar.timeToPixel(cursorTime);
                    rangeBar.requestLayout();
                    rangeBar.invalidate();
                }
            }
            // The loop ends once isPolling is false. onPause also removes any already-posted
            // ticker.
            if(isPolling)playbackHandler.postDelayed(playbackTicker,10);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_music_crop);

        backLayout = findViewById(R.id.new_back_up);
        waveformView = findViewById(R.id.wave_view);
        waveformView.setOffset(1);
        rangeBar = findViewById(R.id.audio_trim_rangebar);
        rangeBar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        cropAdapter = new ThumbnailAdapter(this, 0);
        rangeBar.setAdapter(cropAdapter);
        trimTimeText = findViewById(R.id.trim_time);
        musicTitleText = findViewById(R.id.music_title);
        volumeSeekBar = findViewById(R.id.audio_volume_seekbar);
        volumeIcon = findViewById(R.id.music_volume_icon);
        cropButton = findViewById(R.id.btn_crop);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Matches the 40 dp left and right spacing added at 204–205. On a 1080 px screen where
        // dpToPx(80) gives 210 px, the range is 870 px wide.
        int rangeWidth = screenWidth - DensityUtils.dpToPx(80.0f);

        // Inflate the range bar's panel, handles, shadows and split view
        View scrollPanel = LayoutInflaterUtil.inflate(rangeBar, R.layout.new_music_crop_scroll_panel_layout, rangeBar, false);
        rangeBar.playhead = (RelativeLayout) LayoutInflaterUtil.inflate(rangeBar,
                R.layout.new_new_music_crop_trim_progress_layout, rangeBar, false);
        rangeBar.rangeSelection = (RelativeLayout) scrollPanel;
        rangeBar.leftHandle = (RelativeLayout) LayoutInflaterUtil.inflate(rangeBar,
                R.layout.new_music_crop_trim_left_handle_layout, rangeBar, false);
        rangeBar.rightHandle = (RelativeLayout) LayoutInflaterUtil.inflate(rangeBar,
                R.layout.new_music_crop_trim_right_handle_layout, rangeBar, false);
        rangeBar.leftMask = (RelativeLayout) LayoutInflaterUtil.inflate(rangeBar,
                R.layout.new_music_crop_shadow_view_layout, rangeBar, false);
        rangeBar.rightMask = (RelativeLayout) LayoutInflaterUtil.inflate(rangeBar,
                R.layout.new_music_crop_shadow_view_layout, rangeBar, false);
        RelativeLayout extraShadowLayout = (RelativeLayout) LayoutInflaterUtil.inflate(rangeBar,
                R.layout.new_music_crop_shadow_view_layout, rangeBar, false);
        rangeBar.progressBar = (RelativeLayout) LayoutInflaterUtil.inflate(rangeBar,
                R.layout.new_music_crop_split_view_layout, rangeBar, false);
        rangeBar.setRangeWidth(rangeWidth);

        rangePadding = new SpacingItemDecoration();
        rangePadding.leftSpacing = DensityUtils.dpToPx(40.0f);
        rangePadding.rightSpacing = DensityUtils.dpToPx(40.0f);
        rangeBar.addItemDecoration(rangePadding);

        ClipItem clipItem = new ClipItem();
        String original = getIntent().getStringExtra("music_crop_input_path");
        String fileName = FileUtils2.getFileName(original);

        sourcePath = original;
        // Output and staged input both go in the app's external-files "crop" folder, keeping the
        // extension that FileUtils2.getExtension returns for the source.
        outputPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "crop" + File.separator + "output." + FileUtils2.getExtension(original);
        stagedInputPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "crop" + File.separator + "input." + FileUtils2.getExtension(original);

        // From Q up, EmptyAudioCopyTask runs on copyThread, and below Q it is CopyAudioTask.
        // Either way copyThread is the thread the crop later waits on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            copyThread = new Thread(new EmptyAudioCopyTask(this));
            copyThread.start();
        } else {
            copyThread = new Thread(new CopyAudioTask(this));
            copyThread.start();
            String path = FileUtils2.getParentPath(sourcePath);
            // When the parent folder path contains a space, the source is copied here, on the
            // calling thread. sourcePath is then switched to the copy.
            if (path.contains(" ")) {
                // The extension is the text after the last dot, so "a/b c/song.mp3" is staged as
                // crop/input.mp3.
                String stagedPath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "crop" + File.separator + "input." + sourcePath.substring(sourcePath.lastIndexOf(".") + 1);
                FileUtils2.copyFile(sourcePath, stagedPath);
                sourcePath = stagedPath;
            }
        }

        int duration;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Below Q the raw path is read directly, and so are paths containing the package name.
            // Other paths on Q and up go through the MediaStore content Uri from MediaStoreHelper.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                retriever.setDataSource(original);
            } else if (original.contains(getPackageName())) {
                retriever.setDataSource(original);
            } else {
                retriever.setDataSource(this, MediaStoreHelper.getAudioUri(this, original));
            }
            // The duration is a string in milliseconds. Any failure here leaves the duration at 0.
            duration = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            duration = 0;
        } finally {
            try {
                // Release errors are swallowed so a failed release cannot abort onCreate.
                retriever.release();
            } catch (Exception e) {
            }
        }
        // FFprobe's duration is text in seconds and replaces the retriever value whenever it
        // parses. "12.345" becomes 12345 ms and "12" becomes 12000 ms. If FFprobe throws, the
        // retriever value, or 0, is kept.
        try {
            MediaInformation audioFileInfo = FFprobe.getMediaInformation(original);
            String durationText = audioFileInfo.getDuration();
            if (durationText.contains(".")) {
                duration = (int) (Float.parseFloat(durationText) * 1000.0f);
            } else {
                duration = Integer.valueOf(audioFileInfo.getDuration()).intValue() * 1000;
            }
        } catch (Exception e2) {
        }

        clipItem.label = fileName;
        long durationMs = duration;
        // timestampUs and durationSec both hold the same millisecond duration. startSec 0 and
        // endSec equal to the duration make the initial range the whole file.
        clipItem.timestampUs = Long.valueOf(durationMs);
        clipItem.durationSec = Long.valueOf(durationMs);
        clipItem.startSec = 0;
        clipItem.endSec = duration;
        PlayerHolder playerHolder = new PlayerHolder(this);
        clipItem.playerHolder = playerHolder;
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(this);
        // The Uri uses the N threshold: below N the path is parsed as-is. From N up, package paths
        // are parsed and other paths are resolved through MediaStoreHelper.
        Uri uri = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? Uri.parse(original)
                : original.contains(getPackageName()) ? Uri.parse(original) : MediaStoreHelper.getAudioUri(this, original);
        // Progressive source with the default load-error policy that checks whether to keep
        // loading every 1048576 bytes (1 MiB). Two sources are built from the same Uri, and the
        // player is prepared with clippedMediaSource.
        ProgressiveMediaSource.Factory sourceFactory = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy()).setContinueLoadingCheckIntervalBytes(1048576);
        playerHolder.clippedMediaSource = sourceFactory.createMediaSource(MediaItem.fromUri(uri));
        playerHolder.mediaSource = sourceFactory.createMediaSource(MediaItem.fromUri(uri));
        new ArrayList<>(1);
        new HashSet<>(1);
        new CopyOnWriteArrayList<>();
        new HashMap<>();
        new HashMap<>();
        new HashMap<>();
        playerHolder.player.prepare(playerHolder.clippedMediaSource);
        SimpleExoPlayer player = playerHolder.player;
        // Player analytics events are routed to PlayerEventAdapter, which is given the same
        // PlayerHolder.
        PlayerEventAdapter playerListener = new PlayerEventAdapter(playerHolder);
        player.addAnalyticsListener(playerListener);
        trimData = clipItem;
        // VisualizerInitTask runs 500 ms after this point, posted on the window's decor view.
        getWindow().getDecorView().postDelayed(new VisualizerInitTask(this), 500L);

        // The dialog cannot be cancelled by the user. Its message is set now, and progressHandler
        // later drives its percentage.
        progressDialog = new ProgressDialog2(this);
        progressDialog.setCancelable(false);
        TextView messageView = progressDialog.messageView;
        if (messageView != null) {
            messageView.setText("Triming music, please wait ...");
        }

        backLayout.setOnClickListener(new FinishClickListener(this));
        volumeIcon.setOnClickListener(new ProgressToggleListener(this));
        rangeBar.setAudioTrimRangeBarListener(this);
        cropButton.setOnClickListener(new TrimClickListener(this));

        // trimData was just assigned, so this block always runs here. It copies the clip's
        // duration and range into the range bar and mirrors the range in trimStart and trimEnd.
        if (trimData != null) {
            cropAdapter.items.clear();
            rangeBar.setDuration(trimData.timestampUs);
            rangeBar.setTrimStartTime(trimData.startSec);
            rangeBar.setTrimEndTime(trimData.endSec);
            // speed holds volume as 0.0–1.0, so a speed of 1.0 sets the seek bar to 100.
            volumeSeekBar.setProgress((int) (trimData.speed * 100.0f));
            trimStart = trimData.startSec;
            trimEnd = trimData.endSec;
            ClipItem trimThumb = new ClipItem();
            trimThumb.thumbnail = BitmapFactory.decodeResource(getResources(), R.drawable.music_crop_wave_white);
            // One waveform thumbnail spans the full range width plus one pixel. With an 870 px
            // range it is 871 px wide, since dividing by 1.0f changes nothing.
            trimThumb.thumbnailWidth = ((int) (((float) (screenWidth - DensityUtils.dpToPx(80.0f))) / 1.0f)) + 1;
            cropAdapter.items.add(trimThumb);
            cropAdapter.notifyItemInserted(cropAdapter.items.size() - 1);
        }
        adContainer = findViewById(R.id.ad_cont);
        // The ad view is shown and a native ad requested only when AdEligibility allows ads.
        if (AdEligibility.isAdsEnabled(this)) {
            findViewById(R.id.adView).setVisibility(View.VISIBLE);
            NativeAdLoader.load(this, AdClickCounter.nativeId, new NativeAdRenderer(this, adContainer), new CropActivityCallback(this));
        }
        trimData.playerHolder.play();
        // isPolling is set before the first updatePlayback so the 10 ms loop keeps rescheduling
        // itself.
        isPolling = true;
        updatePlayback();
        musicTitleText.setText(trimData.label);
        // The formatted total duration plus " / " is handed to TimeTextUpdater, which fills
        // trimTimeText using timestampUs.
        StringBuilder timeText = new StringBuilder().append(TimeFormatter.formatTime(trimData.durationSec)).append(" / ");
        TimeTextUpdater.setElapsedText(trimData.timestampUs, timeText, trimTimeText);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // All cleanup is in one try block, so an exception in an earlier step skips the steps
            // after it.
            if(cropAdapter!=null)cropAdapter.recycleThumbnails();
            if(trimData!=null)trimData.playerHolder.player.release();
            if(visualizer!=null) {
                visualizer.release();
                visualizer = null;
            }
            // Unregisters the waveform view from the shared VisualizerHub listener list so the hub
            // stops holding it after this activity ends.
            VisualizerHub.getInstance().listeners.remove(waveformView);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back always returns RESULT_OK with the output path, whether or not a trim has run.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        Intent intent = new Intent();
        intent.putExtra("music_crop_output_path", outputPath);
        setResult(RESULT_OK, intent);
        finish();
        // No enter animation for the revealed screen; activity_out is used for this screen's exit.
        overridePendingTransition(0, R.anim.activity_out);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPause(this);
        Analytics.onPageEnd("MusicCropActivity");
        // Both steps are needed: clearing the flag stops the chain, and removeCallbacks drops a
        // ticker that is already queued.
        isPolling = false;
        playbackHandler.removeCallbacks(playbackTicker);
        if(trimData != null) {
            trimData.playerHolder.pause();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && trimData != null) {
            float volume = ((float) progress) * 0.01f;
            trimData.playerHolder.player.setVolume(volume);
            trimData.speed = volume;
        }

        // The icon follows every progress change, including the programmatic setProgress in
        // onCreate, and shows mute only at 0.
        if(progress == 0){
            volumeIcon.setImageResource(R.drawable.ic_music_crop_volume_mute);
        }else{
            volumeIcon.setImageResource(R.drawable.ic_music_crop_volume);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onPageStart("MusicCropActivity");
        if(trimData != null) {
            trimData.playerHolder.play();
            isPolling = true;
            // Pending tickers are removed before restarting, so only one 10 ms polling chain runs
            // after a resume.
            playbackHandler.removeCallbacks(playbackTicker);
            updatePlayback();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
