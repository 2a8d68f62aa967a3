/*
 * Previews one template named by intent extras. setupPreview reads the image and JSON paths, takes
 * the template name from the JSON file name, and reads the video path and size from the JSON; it
 * then chooses the video or image view. When the video is shown, one ExoPlayer is shared by the
 * surface, lifecycle and player callbacks: surfaceCreated, onResume and STATE_ENDED restart it
 * from 0, onPause halts it, onRestart rebuilds it, and onDestroy or a playback error releases it.
 * A result for request code 1002 hands the chosen paths to the video editor and closes this
 * screen.
 */
package com.brarivel.quickvideo.ralvevel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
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
import app.media.MediaStoreHelper;
import editor.BackClickListener;
import editor.UseClickListener;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Shows a template preview: a video in the surface view when the file at videoPath exists,
 * otherwise the decoded image. Either way the view is sized from the image's aspect ratio.
 */
public class New_TemplatePreviewActivity extends base.BaseActivity implements SurfaceHolder.Callback, Player.Listener {

    public LinearLayout backButton;
    public SurfaceView surfaceView;
    public String title;
    public String imagePath;
    public String jsonPath;
    /**
     * Null until a video file is found, and null again after releasePlayer; each player callback
     * checks it first.
     */
    public ExoPlayer player;
    /**
     * Set only in the video branch of setupPreview; onRestart reuses it to build a fresh media
     * source.
     */
    public Uri videoUri;
    public String videoPath;
    public ImageView previewImage;
    public TextView useButton;
    /**
     * Nothing shown here assigns editMode; onActivityResult forwards it to the editor as it
     * stands.
     */
    public int editMode;
    /**
     * JSON file name without directory or extension, passed to the editor as templateJsonName.
     */
    public String templateName;
    /**
     * Stays 1 unless the JSON parse reaches the videoSize key.
     */
    public int videoSize = 1;

    /**
     * Must run after setContentView because it looks up views; any exception it throws is caught
     * in onCreate, which finishes the activity with an error toast.
     */
    public final void setupPreview() {
        Intent intent = getIntent();
        title = intent.getStringExtra("template_title");
        imagePath = intent.getStringExtra("template_image_path");
        jsonPath = intent.getStringExtra("template_json_path");
        backButton = (LinearLayout) findViewById(R.id.new_back_up);
        ((TextView) findViewById(R.id.new_new_title)).setText(title);
        surfaceView = (SurfaceView) findViewById(R.id.new_surface_view);
        previewImage = (ImageView) findViewById(R.id.image_view);
        useButton = (TextView) findViewById(R.id.template_use);
        // BitmapFactory.decodeFile returns null for an unreadable image; the getWidth call below
        // then throws and onCreate's catch takes over.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        // For "/data/t/wedding.json" the slice runs from after the last slash to the last dot,
        // giving "wedding"; a path with no dot makes index -1 and subSequence throws.
        int index = jsonPath.lastIndexOf(".");
        templateName = jsonPath.subSequence(jsonPath.lastIndexOf("/") + 1, index).toString();
        String json = FileIOUtils.readFile2String(new File(jsonPath));
        if (json != null) {
            // Any parse error is swallowed; a missing template_video_path key throws before
            // getInt, leaving videoPath unchanged and videoSize at 1.
            try {
                JSONObject object = new JSONObject(json);
                videoPath = object.getString("template_video_path");
                videoSize = object.getInt("videoSize");
            } catch (Exception ignore) {
            }
        }
        FrameLayout.LayoutParams params = null;
        // Both branches size their view from the bitmap's aspect ratio; an image with width equal
        // to height takes the portrait branch.
        if (FileUtils.isFileExists(videoPath)) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width > height) {
                params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40.0f);
                // Example: a 1920x1080 image on a 1080-pixel-wide screen at density 3 gives width
                // 1080 - 120 = 960 and height 960 / 1.7778 = 540.
                params.height = Math.round(params.width / (width * 1.0f / height * 1.0f));
            } else {
                params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
                params.height = ScreenUtils.getScreenHeight() - SizeUtils.dp2px(150.0f);
                // Example: a 1080x1920 image on a 2340-pixel-tall screen at density 3 gives height
                // 2340 - 450 = 1890 and width 1890 / 1.7778 ≈ 1063.
                params.width = Math.round(params.height / (height * 1.0f / width * 1.0f));
            }
            surfaceView.setLayoutParams(params);
            surfaceView.setVisibility(View.VISIBLE);
            previewImage.setVisibility(View.GONE);
            // From API 24 on, the path goes through the media store's content Uri. Older versions
            // parse the raw path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                videoUri = MediaStoreHelper.getVideoUri(this, videoPath);
            } else {
                videoUri = Uri.parse(videoPath);
            }
            // Registers surfaceCreated, which attaches the surface and starts playback; that
            // method skips its work while player is null.
            surfaceView.getHolder().addCallback(this);
            player = new ExoPlayer.Builder(this).build();
            // The data source takes a user agent built from the package name. The progressive
            // source wraps videoUri with default extractors and the default load-error policy.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory,
                    new DefaultExtractorsFactory()).setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy())
                    .createMediaSource(MediaItem.fromUri(videoUri));
            player.setMediaSource(mediaSource);
            // prepare starts loading but not playback; play begins only when surfaceCreated or
            // onResume sets playWhenReady.
            player.prepare();
            player.addListener(this);
        } else {
            // Image branch: player stays null, so every player and surface callback below does
            // nothing.
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width > height) {
                params = (FrameLayout.LayoutParams) previewImage.getLayoutParams();
                params.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40.0f);
                params.height = Math.round(params.width / (width * 1.0f / height * 1.0f));
            } else {
                params = (FrameLayout.LayoutParams) previewImage.getLayoutParams();
                params.height = ScreenUtils.getScreenHeight() - SizeUtils.dp2px(150.0f);
                params.width = Math.round(params.height / (height * 1.0f / width * 1.0f));
            }
            previewImage.setLayoutParams(params);
            surfaceView.setVisibility(View.GONE);
            previewImage.setVisibility(View.VISIBLE);
            previewImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; releasePlayer tolerates an already released or absent
        // player.
        releasePlayer();
        videoUri = null;
    }

    /**
     * Sets player to null after releasing it, so later calls do nothing. If release() or
     * removeListener(this) throws,
     * the exception is swallowed and player stays set, so the next call tries again.
     */
    public final void releasePlayer() {
        try {
            if (player != null) {
                player.release();
                player.removeListener(this);
                player = null;
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Only STATE_ENDED acts here. It repeats the seek to 0 and play that surfaceCreated makes.
     * STATE_IDLE and all others are ignored.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_IDLE: {

            }
            break;
            case Player.STATE_ENDED: {
                try {
                    if (player != null) {
                        player.seekTo(0L);
                        player.setPlayWhenReady(true);
                    }
                } catch (Exception ignore) {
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
        // After an error, player is null, so onResume, onPause and surfaceCreated do nothing until
        // onRestart builds a new player.
        releasePlayer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 1002 with RESULT_OK is handled; a null result intent makes the call
        // below throw, and the catch shows the same toast as an empty list.
        if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                try {
                    ArrayList<String> list = intent.getStringArrayListExtra("select_result");
                    if (list != null && list.size() > 0) {
                        // The editor gets editMode, the template name and the chosen paths under
                        // the keys it reads them by.
                        Intent historyIntent = new Intent(this, New_VideoEditActivity.class);
                        historyIntent.putExtra("editMode", editMode);
                        historyIntent.putExtra("templateJsonName", templateName);
                        historyIntent.putStringArrayListExtra("video_pathList", list);
                        startActivity(historyIntent);
                        overridePendingTransition(0, R.anim.anim_photo_alpha_out);
                        // finish only schedules the close, so the preference writes below still
                        // run.
                        this.finish();
                        // Both flags go back to their defaults of false and 1 once the editor has
                        // been launched.
                        PreferenceManager.getDefaultSharedPreferences(this).edit().
                                putBoolean("is_from_template", false).apply();
                        PreferenceManager.getDefaultSharedPreferences(this).edit().
                                putInt("template_video_size", 1).apply();
                    } else {
                        Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Called for every request code, so results this screen ignores still reach the base
        // class.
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
        // super.onCreate and every step after it sit inside the try, so a failure anywhere here
        // finishes the activity and shows "Error!".
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.new_activity_template_preview);
            setupPreview();
            // Both listeners get this activity; they must be attached after setupPreview has found
            // the views, or the calls throw.
            backButton.setOnClickListener(new BackClickListener(this));
            useButton.setOnClickListener(new UseClickListener(this));
            // Clears the window background so only the layout draws behind the content.
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            this.finish();
            Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPause(this);
        try {
            if (player != null) {
                // Playback is halted, not released; the position is lost anyway, because onResume
                // seeks back to 0.
                player.setPlayWhenReady(false);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Seeks to 0 and plays, as surfaceCreated does, without attaching a surface. Skipped
     * once the player has been released.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.onResume(this);
        try {
            if (player != null) {
                player.seekTo(0L);
                player.setPlayWhenReady(true);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Attaches the new surface before seeking to 0 and playing.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (player != null) {
                player.setVideoSurface(holder.getSurface());
                player.seekTo(0L);
                player.setPlayWhenReady(true);
            }
        } catch (Exception ignore) {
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
        // onStart and onResume follow onRestart, so the new player is sought to 0 and played here
        // and again in onResume.
        super.onRestart();
        try {
            // The old player is released first, so only one player exists at a time.
            releasePlayer();
            this.player = new ExoPlayer.Builder(this).build();
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory,
                    new DefaultExtractorsFactory()).setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy())
                    .createMediaSource(MediaItem.fromUri(videoUri));
            player.setMediaSource(mediaSource);
            player.prepare();
            player.addListener(this);
            // Attaches the holder's current surface directly rather than waiting for
            // surfaceCreated.
            this.player.setVideoSurface(surfaceView.getHolder().getSurface());
            player.seekTo(0L);
            player.setPlayWhenReady(true);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    public void onSeekProcessed() {

    }
}
