/*
 * Starts an export when save is clicked. It stores the render size and the chosen seek bar
 * positions in the default shared preferences, and maps those positions to an output height,
 * bitrate and frame rate on the activity. It stops playback and turns each sticker view into an
 * export record in the activity's static lists. It then launches New_VideoProgressActivity for
 * result with all export settings as extras, and shows a progress dialog sized from the total clip
 * length.
 */
package com.brarivel.quickvideo.ralvevel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.filter.LogHelper;

import com.warkiz.widget.IndicatorSeekBar;
import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView;

import analytics.Analytics;
import app.audio.PathAppender;
import app.media.TimedProgressDialog;
import overlay.AnimationInfo;
import model.StickerInfo;
import sticker.GifStickerView;
import sticker.VideoPlayerView;
import app.util.BubbleView;

import java.io.File;
import java.util.List;

public final class SaveVideoClickListener implements View.OnClickListener {

    public final New_VideoEditActivity activity;

    public SaveVideoClickListener(New_VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        // Saves the render view's measured width and height with two separate edit and apply
        // calls.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("original_width", ((New_GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).renderView.getMeasuredWidth()).apply();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("original_height", ((New_GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).renderView.getMeasuredHeight()).apply();
        LinearLayout layout = (LinearLayout) activity.findCachedViewById(R.id.video_config_layout);
        // When the settings panel is showing, it is hidden together with its background, and each
        // view is null-checked before it is hidden.
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            LinearLayout configLayout = (LinearLayout) activity.findCachedViewById(R.id.video_config_layout);
            if (configLayout != null) {
                configLayout.setVisibility(View.GONE);
            }
            View configBackground = activity.findCachedViewById(R.id.video_config_bg);
            if (configBackground != null) {
                configBackground.setVisibility(View.GONE);
            }
        }
        // seek bar positions map to output height, bitrate and frame rate
        IndicatorSeekBar qualitySeekBar = (IndicatorSeekBar) activity.findCachedViewById(R.id.quality_seekbar);
        // A missing seek bar leaves the index null, which falls through to 0 below.
        Integer qualityIndex = qualitySeekBar != null ? Integer.valueOf(qualitySeekBar.getProgress()) : null;
        // Quality positions 0, 1 and 2 give heights 640, 720 and 1080, and any other value gives
        // 0; progress 1 gives 720.
        int output = (qualityIndex != null && qualityIndex.intValue() == 0) ? 640 : ((qualityIndex != null && qualityIndex.intValue() == 1) ? 720 : ((qualityIndex != null && qualityIndex.intValue() == 2) ? 1080 : 0));
        IndicatorSeekBar bitrateSeekBar = (IndicatorSeekBar) activity.findCachedViewById(R.id.bitrate_seekbar);
        Integer bitrateIndex = bitrateSeekBar != null ? Integer.valueOf(bitrateSeekBar.getProgress()) : null;
        // Positions 0 to 5 give 1, 2, 5, 10, 15 and 20 million bits per second, and any other
        // value gives 0.
        int bitrate = (bitrateIndex != null && bitrateIndex.intValue() == 0) ? 1000000 : ((bitrateIndex != null && bitrateIndex.intValue() == 1) ? 2000000 : ((bitrateIndex != null && bitrateIndex.intValue() == 2) ? 5000000 : ((bitrateIndex != null && bitrateIndex.intValue() == 3) ? 10000000 : ((bitrateIndex != null && bitrateIndex.intValue() == 4) ? 15000000 : ((bitrateIndex != null && bitrateIndex.intValue() == 5) ? 20000000 : 0)))));
        IndicatorSeekBar fpsSeekBar = (IndicatorSeekBar) activity.findCachedViewById(R.id.fps_seekbar);
        Integer fpsIndex = fpsSeekBar != null ? Integer.valueOf(fpsSeekBar.getProgress()) : null;
        // Positions 0 to 4 give 24, 25, 30, 50 and 60 frames per second, and any other value gives
        // 0.
        int fps = (fpsIndex != null && fpsIndex.intValue() == 0) ? 24 : ((fpsIndex != null && fpsIndex.intValue() == 1) ? 25 : ((fpsIndex != null && fpsIndex.intValue() == 2) ? 30 : ((fpsIndex != null && fpsIndex.intValue() == 3) ? 50 : ((fpsIndex != null && fpsIndex.intValue() == 4) ? 60 : 0))));
        // Unlike the reads above, these three use the seek bars without a null check, so they need
        // all three bars to be present.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("quality_select", ((IndicatorSeekBar) activity.findCachedViewById(R.id.quality_seekbar)).getProgress()).apply();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("bitrate_select", ((IndicatorSeekBar) activity.findCachedViewById(R.id.bitrate_seekbar)).getProgress()).apply();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("fps_select", ((IndicatorSeekBar) activity.findCachedViewById(R.id.fps_seekbar)).getProgress()).apply();
        VideoPlayerView player_view_mp = (New_GlPlayerView) activity.findCachedViewById(R.id.player_view_mp);

        // A paused player is moved to the start and set to play; a player that is already playing
        // is left as it is.
        if (player_view_mp.player != null && !player_view_mp.player.isPlaying()) {
            player_view_mp.player.seekTo(0L);
            player_view_mp.player.setPlayWhenReady(true);
        }

        // These three values are read back from the activity into the videoQuality, videoBitRate
        // and videoFps extras.
        activity.outputHeight = output;
        activity.bitrate = bitrate;
        activity.frameRate = fps;

        activity.clearTempAudio();
        // Total length of all clips, for example 3000 + 5000 = 8000, which sets the progress
        // dialog's length at the end.
        long totalDur = 0;
        int i = 0;
        for (int size = New_VideoEditActivity.videoBeanList.size(); i < size; i++) {
            totalDur = totalDur + New_VideoEditActivity.videoBeanList.get(i).duration;
        }

        Analytics.logEvent(activity, "edit_click_save");
        // Builds the path "temp.mp4" inside the app's external files directory and stores it in
        // the static lastFilterName.
        New_VideoEditActivity.lastFilterName = PathAppender.join(new StringBuilder().append(activity.getExternalFilesDir(null).getAbsolutePath()), File.separator, "temp.mp4");
        ((New_GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).stopPlayback();

        // Entries are appended to the static exportAnimatedStickers and exportStickers and are not
        // cleared here; ExportFailureTask clears them after a failed export.
        if (activity.stickerList != null && activity.stickerList.size() > 0) {
            // BubbleView stickers become AnimationInfo records that keep their matrix, times,
            // params, play mode and asset path. All other stickers are flattened into bitmap-based
            // StickerInfo records.
            for (GifStickerView sticker : activity.stickerList) {
                if (sticker instanceof BubbleView) {
                    AnimationInfo animationInfo = new AnimationInfo();
                    BubbleView bubble = (BubbleView) sticker;
                    animationInfo.matrix = bubble.getImageMatrix();
                    animationInfo.startTime = bubble.getStartTime();
                    animationInfo.endTime = bubble.getEndTime();
                    animationInfo.params = bubble.params;
                    animationInfo.playMode = bubble.getPlayMode();
                    animationInfo.assetPath = bubble.getAnimationAssetPath();
                    animationInfo.fromFile = bubble.fromFile;
                    New_VideoEditActivity.exportAnimatedStickers.add(animationInfo);
                } else {
                    // If an Exception or OutOfMemoryError occurs, that one sticker is skipped and
                    // the loop goes on with the rest.
                    try {
                        List<Bitmap> bitmaps = sticker.getBitmapList();
                        Bitmap matrixBitmap = sticker.getMatrixBitmap();
                        // The matrix bitmap is read only for its size and is recycled right away,
                        // so it is not kept.
                        int width = matrixBitmap.getWidth();
                        int height = matrixBitmap.getHeight();
                        matrixBitmap.recycle();
                        float[] matrixValues = new float[9];
                        sticker.getMatrix().getValues(matrixValues);
                        float leftBottomY = sticker.getLeftBottomY();
                        float leftBottomX = sticker.getLeftBottomX();
                        // atan2 of skew X over scale X, times 180/π, gives the negated rotation. A
                        // sticker turned 30° has scale X 0.866 and skew X -0.5, so this gives -30,
                        // and negating it yields an angle of 30.
                        double degrees = Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X]) * 57.29577951308232;
                        float angle = Math.round(degrees) * -1L;
                        sticker.getViewWidth();
                        sticker.getViewHeight();

                        StickerInfo stickerInfo = new StickerInfo();
                        // Uses the middle frame as the preview: five bitmaps give index 2. An
                        // empty list throws here, and the sticker is skipped.
                        stickerInfo.previewBitmap = bitmaps.get(bitmaps.size() / 2);
                        stickerInfo.bitmaps = bitmaps;
                        stickerInfo.style = sticker.style;
                        stickerInfo.x = (int) leftBottomX;
                        stickerInfo.matrix2 = sticker.getStickerMatrix();
                        stickerInfo.paint = sticker.getPaint();
                        stickerInfo.centerCoord = sticker.getCenterCoord();
                        int index = sticker.index;
                        stickerInfo.index = index;
                        // y is measured up from the bottom of bottomOverlay: an overlay 1000 high
                        // with leftBottomY 700 gives 300.
                        stickerInfo.y = (int) (activity.bottomOverlay.getMeasuredHeight() - leftBottomY);
                        stickerInfo.width = width;
                        stickerInfo.height = height;
                        stickerInfo.startTime = sticker.getStartTime();
                        stickerInfo.endTime = sticker.getEndTime();
                        stickerInfo.animations = sticker.getAnimations();
                        stickerInfo.transitionDuration = sticker.getAnimDuration();
                        stickerInfo.angle = angle;
                        New_VideoEditActivity.exportStickers.add(stickerInfo);
                    } catch (Exception | OutOfMemoryError e) {
                    }
                }
            }
        }

        // startTimeUs is always 0L, and hF and cF are always 0f; the other extras copy the
        // activity's current state.
        Intent intent = new Intent(activity, New_VideoProgressActivity.class);
        intent.putExtra("videoProcessConfig", activity.projectConfig);
        intent.putExtra("videoFilterName", activity.currentFilePath);
        intent.putExtra("startTimeUs", 0L);
        intent.putExtra("endTimeUs", activity.durationMillis);
        intent.putExtra("sF", activity.scaleFactor);
        intent.putExtra("hF", 0f);
        intent.putExtra("lF", activity.rotation);
        intent.putExtra("cF", 0f);
        intent.putExtra("musicPath", activity.coverPath);
        intent.putExtra("musicState", activity.musicState);
        // The ratio name and ratio come from the first clip, so this needs at least one clip in
        // videoBeanList.
        intent.putExtra("videoSaveRatioName", New_VideoEditActivity.videoBeanList.get(0).ratioName);
        Log.e("Ratio ", "name " + New_VideoEditActivity.videoBeanList.get(0).ratioName);
        intent.putExtra("videoRatio", New_VideoEditActivity.videoBeanList.get(0).ratio);
        Log.e("Ratio ", "vvv " + New_VideoEditActivity.videoBeanList.get(0).ratio);
        intent.putExtra("videoBackgroundBitmapUrl", activity.backGroundBitmapUrl);
        intent.putExtra("videoBackgackgroundColor", activity.backGroundColor);
        intent.putExtra("videoBackMode", activity.backGroundMode);
        Log.e("Ratio ", "back " + New_VideoEditActivity.videoBeanList.get(0).ratio);
        LogHelper.log(new StringBuilder().append("ratiomode intent = "), activity.ratioMode, "VideoEditActivity");

        intent.putExtra("videoRatioMode", activity.ratioMode);
        intent.putExtra("orgMusicVolume", activity.playbackSpeed);

        // The player view is stored on the activity here, and its size and its container's
        // measured size are passed as extras.
        activity.playerView = (New_GlPlayerView) activity.findCachedViewById(R.id.player_view_mp);
        intent.putExtra("surfaceWidth", activity.playerView.getWidth());
        intent.putExtra("surfaceHeight", activity.playerView.getHeight());
        Log.e("surface ", "height " + activity.playerView.getHeight());
        Log.e("surface ", "width " + activity.playerView.getWidth());

        FrameLayout containerLayout = activity.playerView.getContainerLayout();
        intent.putExtra("mplayerContainerWidth", containerLayout.getMeasuredWidth());
        FrameLayout containerLayout2 = activity.playerView.getContainerLayout();
        intent.putExtra("mplayerContainerHeight", containerLayout2.getMeasuredHeight());

        intent.putExtra("videoQuality", activity.outputHeight);
        intent.putExtra("videoBitRate", activity.bitrate);
        intent.putExtra("videoFps", activity.frameRate);
        intent.putExtra("videoSpeed", activity.videoSpeed);


        // Logging only: nothing below this point changes any state.
        Log.e("juli   ", "videoProcessConfig " + activity.projectConfig);
        Log.e("juli   ", "videoFilterName " + activity.currentFilePath);
        Log.e("juli   ", "startTimeUs " + 0);
        Log.e("juli   ", "endTimeUs " + activity.durationMillis);
        Log.e("juli   ", "sF " + activity.scaleFactor);
        Log.e("juli   ", "hF " + 0f);
        Log.e("juli   ", "lF " + activity.rotation);
        Log.e("juli   ", "cF " + 0f);
        Log.e("juli   ", "musicPath " + activity.coverPath);
        Log.e("juli   ", "musicState " + activity.musicState);
        Log.e("juli   ", "videoSaveRatioName " + New_VideoEditActivity.videoBeanList.get(0).ratioName);
        Log.e("juli   ", "videoRatio " + New_VideoEditActivity.videoBeanList.get(0).ratio);
        Log.e("juli   ", "videoBackgroundBitmapUrl " + activity.backGroundBitmapUrl);
        Log.e("juli   ", "videoBackgackgroundColor " + activity.backGroundColor);
        Log.e("juli   ", "videoBackMode " + activity.backGroundMode);
        Log.e("juli   ", "videoRatioMode " + activity.ratioMode);
        Log.e("juli   ", "orgMusicVolume " + activity.backGroundMode);
        Log.e("juli   ", "surfaceWidth " + activity.playerView.getWidth());
        Log.e("juli   ", "surfaceHeight " + activity.playerView.getHeight());
        Log.e("juli   ", "mplayerContainerWidth " + containerLayout.getMeasuredWidth());
        Log.e("juli   ", "mplayerContainerHeight " + containerLayout2.getMeasuredHeight());
        Log.e("juli   ", "videoQuality " + activity.outputHeight);
        Log.e("juli   ", "videoBitRate " + activity.bitrate);
        Log.e("juli   ", "videoBitRate " + activity.bitrate);
        Log.e("juli   ", "videoFps " + activity.frameRate);
        Log.e("juli   ", "videoSpeed " + activity.videoSpeed);

        // Request code 1000 identifies the result. When the export fails, ExportFailureTask
        // finishes the progress activity with RESULT_CANCELED.
        activity.startActivityForResult(intent, 1000);
        activity.overridePendingTransition(R.anim.activity_alpha_in, 0);
        // The dialog length is twice the summed clip duration, so a total of 8000 gives 16000.
        TimedProgressDialog.showProgress(activity, Math.round(2.0f * (float) totalDur), "Generating abc, please wait ...");

    }
}
