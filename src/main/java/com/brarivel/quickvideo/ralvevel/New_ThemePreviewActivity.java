/*
 * Previews one theme video in a 16:9 frame from title, video URL and JSON URL extras. The theme
 * name comes from the JSON URL's file name. A matching .mp4 in the app's external Theme folder is
 * played if it exists; otherwise the remote URL is streamed. A spinner runs from onCreate, and
 * again after onRestart, until the player reports STATE_READY. surfaceCreated, onResume and
 * STATE_ENDED restart playback from 0, onPause halts it, and onDestroy or an error releases it. A
 * result for request code 1002 opens the editor.
 */
package com.brarivel.quickvideo.ralvevel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.camera.function.main.loading.RotateLoading;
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

import analytics.Analytics;
import editor.BackClickListener;
import editor.PreviewUseClickListener;

import java.io.File;
import java.util.ArrayList;

public class New_ThemePreviewActivity extends base.BaseActivity implements SurfaceHolder.Callback, Player.Listener {

    public LinearLayout backButton;
    public SurfaceView surfaceView;
    public FrameLayout videoFrame;
    /**
     * Started whenever a player is built, and stopped and hidden on STATE_READY.
     */
    public RotateLoading loading;
    public String title;
    public String videoUrl;
    public String jsonUrl;
    public ExoPlayer player;
    /**
     * Starts as the remote video URL and is replaced by the local file path when that file exists;
     * onRestart reuses whichever was chosen.
     */
    public Uri videoUri;
    public TextView useButton;
    /**
     * Nothing shown here assigns editMode; onActivityResult forwards it as it stands.
     */
    public int editMode;
    /**
     * For a URL ending in "/json/lets_fly.json" this is "lets_fly"; it names the local
     * Theme/lets_fly.mp4 file and is passed to the editor as themeJsonName.
     */
    public String themeName;

    public New_ThemePreviewActivity() {
        new ArrayList<>();
    }

    /**
     * Unlike the template preview, nothing is caught here. An exception from release() or
     * removeListener(this) reaches onDestroy or onPlayerError.
     */
    public final void releasePlayer() {
        if (player != null) {
            player.release();
            player.removeListener(this);
            player = null;
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // STATE_READY stops the spinner started in onCreate and hides it. STATE_ENDED seeks to 0
        // and plays again. STATE_IDLE and others do nothing.
        switch (playbackState) {
            case Player.STATE_IDLE: {

            }
            break;
            case Player.STATE_READY: {
                // STATE_READY can come again after later buffering; stopping a stopped spinner is
                // repeated each time.
                loading.stop();
                loading.setVisibility(View.GONE);
            }
            break;
            case Player.STATE_ENDED: {
                if (player != null) {
                    player.seekTo(0L);
                    player.setPlayWhenReady(true);
                }
            }
            break;
        }
    }

    @Deprecated
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // Leaves player null, so onPause, onResume and surfaceCreated skip their work until
        // onRestart builds a new player.
        releasePlayer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Same flow as the template preview, except for the themeJsonName key and the single
        // is_from_theme flag reset after finish.
        if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                try {
                    ArrayList<String> list = intent.getStringArrayListExtra("select_result");
                    if (list != null && list.size() > 0) {
                        Intent historyIntent = new Intent(this, New_VideoEditActivity.class);
                        historyIntent.putExtra("editMode", editMode);
                        historyIntent.putExtra("themeJsonName", themeName);
                        historyIntent.putStringArrayListExtra("video_pathList", list);
                        startActivity(historyIntent);
                        overridePendingTransition(0, R.anim.anim_photo_alpha_out);
                        // finish only schedules the close, so the preference write below still
                        // runs.
                        this.finish();
                        PreferenceManager.getDefaultSharedPreferences(this).edit().
                                putBoolean("is_from_theme", false).apply();
                    } else {
                        Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Called for every request code, so other results still reach the base class.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onIsPlayingChanged(boolean enabled) {

    }

    @Override
    public void onLoadingChanged(boolean enabled) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Unlike the template preview, nothing here is caught; a missing extra, such as a null URL
        // reaching Uri.parse or subSequence, throws out of onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_theme_preview);
        Intent intent = getIntent();
        title = intent.getStringExtra("theme_title");
        videoUrl = intent.getStringExtra("theme_video_url");
        jsonUrl = intent.getStringExtra("theme_json_url");
        backButton = findViewById(R.id.new_back_up);
        ((TextView) findViewById(R.id.new_new_title)).setText(title);
        videoUri = Uri.parse(videoUrl);
        videoFrame = findViewById(R.id.new_video_frame);
        surfaceView = findViewById(R.id.new_surface_view);
        loading = findViewById(R.id.new_progress);
        useButton = findViewById(R.id.theme_use);
        // The cast requires the frame's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoFrame.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40.0f);
        // The frame width is the screen width minus 40 dp, and the height keeps 16:9: width 900
        // gives 506.25, rounded to 506.
        params.height = Math.round(params.width / (16 * 1.0f / 9 * 1.0f));
        videoFrame.setLayoutParams(params);
        surfaceView.getHolder().addCallback(this);
        // Slices the JSON URL from after its last slash to its last dot; a URL with no dot makes
        // the end index -1 and subSequence throws.
        themeName = jsonUrl.subSequence(jsonUrl.lastIndexOf("/") + 1, jsonUrl.lastIndexOf(".")).toString();
        FileIOUtils.readFile2String(new File(getExternalFilesDir(null).getAbsolutePath() + File.separator
                + "Theme" + File.separator + themeName + ".json"));
        // getExternalFilesDir(null) returns null when shared storage is unavailable, which makes
        // getAbsolutePath throw.
        String path = getExternalFilesDir(null).getAbsolutePath() + File.separator + "Theme";
        File file = new File(path, themeName + ".mp4");
        // Both branches build the same player and start the spinner; they differ only in whether
        // videoUri stays remote or becomes the local file.
        if (!file.exists()) {
            player = new ExoPlayer.Builder(this).build();
            String userAgent = Util.getUserAgent(this, getPackageName());
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory,
                    new DefaultExtractorsFactory()).setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy())
                    .createMediaSource(MediaItem.fromUri(videoUri));
            player.setMediaSource(mediaSource);
            player.prepare();
            // The listener is added right after prepare, in time to receive the STATE_READY that
            // stops the spinner.
            player.addListener(this);
            loading.setVisibility(View.VISIBLE);
            loading.start();
        } else {
            // A plain absolute path parses to a Uri without a scheme, which the default data
            // source reads as a local file.
            videoUri = Uri.parse(file.getAbsolutePath());
            player = new ExoPlayer.Builder(this).build();
            String userAgent = Util.getUserAgent(this, getPackageName());
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory,
                    new DefaultExtractorsFactory()).setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy())
                    .createMediaSource(MediaItem.fromUri(videoUri));
            player.setMediaSource(mediaSource);
            player.prepare();
            player.addListener(this);
            loading.setVisibility(View.VISIBLE);
            loading.start();
        }
        backButton.setOnClickListener(new BackClickListener(this));
        useButton.setOnClickListener(new PreviewUseClickListener(this));
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
        videoUri = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPause(this);
        // Playback is halted, not released; onResume restarts from 0.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onResume(this);
        if (player != null) {
            player.seekTo(0L);
            // Has no effect on the picture until surfaceCreated has attached a surface.
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            // The surface must be attached before play shows any picture; without it, audio can
            // run while nothing is drawn.
            player.setVideoSurface(holder.getSurface());
            player.seekTo(0L);
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                this.finish();
                // Returning true consumes the back key, so the default back handling does not also
                // run.
                this.overridePendingTransition(0, R.anim.activity_out);
                return true;
            }
            default: {
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The spinner restarts because the new player must buffer again; its STATE_READY stops the
        // spinner.
        loading.setVisibility(View.VISIBLE);
        loading.start();
        // Any exception from release or removeListener is not caught and escapes onRestart.
        releasePlayer();
        this.player = new ExoPlayer.Builder(this).build();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory,
                new DefaultExtractorsFactory()).setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy())
                .createMediaSource(MediaItem.fromUri(videoUri));
        player.setMediaSource(mediaSource);
        player.prepare();
        player.addListener(this);
        // Attaches the holder's current surface directly rather than waiting for surfaceCreated;
        // onResume then seeks to 0 and plays again.
        this.player.setVideoSurface(surfaceView.getHolder().getSurface());
        player.seekTo(0L);
        player.setPlayWhenReady(true);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    public void onSeekProcessed() {

    }
}
