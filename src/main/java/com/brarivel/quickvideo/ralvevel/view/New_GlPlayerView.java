package com.brarivel.quickvideo.ralvevel.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import app.audio.FboOutputSurface;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.google.android.exoplayer2.SimpleExoPlayer;

import app.encoder.EncoderSurface;
import app.filter.GlFilter;
import app.filter7.FilterList;
import app.filter7.FilterPeriod;
import java.util.HashMap;
import java.util.List;
import model.VideoClip;

import sticker.VideoPlayerView;

public final class New_GlPlayerView extends VideoPlayerView {

    public Function1<? super Long, Unit> listener;
    public Handler uiHandler = new Handler();
    /** The preview's texture view: scale and shift move it, the save reads its size. */
    public final View videoView;
    public final View renderView;
    public boolean redrawRequested;
    /** The whole-video filter stage (the pipeline's main list), under the name its callers use. */
    public final FilterList filterPeriods;
    /** The transition period placed at the end of each clip, by clip index. */
    public final HashMap<Integer, FilterPeriod> transitionPeriods = new HashMap<>();

    public New_GlPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = textureView;
        renderView = textureView;
        filterPeriods = filterList;
    }

    /** A press-and-hold fx from start to end (the fx stage). */
    public FilterPeriod addFilter(long start, long end, GlFilter filter) {
        return addFxFilter(start, end, filter);
    }

    /**
     * A transition from start to end; it replaces the one placed before at the end of the same
     * clip (filter.clipIndex).
     */
    public FilterPeriod addTransition(long start, long end, GlFilter filter) {
        FilterPeriod old = transitionPeriods.get(filter.clipIndex);
        if (old != null) {
            baseFilterList.getFilters().remove(old);
        }
        FilterPeriod period = addBaseFilter(start, end, filter);
        transitionPeriods.put(filter.clipIndex, period);
        requestRedraw();
        return period;
    }

    /** One whole-video filter at a time: the newest period added to filterPeriods stays. */
    public void updateFilter() {
        List<FilterPeriod> periods = filterPeriods.getFilters();
        while (periods.size() > 1) {
            periods.remove(0);
        }
        requestRedraw();
    }

    /** Every filter of the stages sets itself up again on the next frame. */
    public void resetFilters() {
        for (FilterList list : new FilterList[]{filterList, fxFilterList, artFxFilterList, imageTypeVideoFilterList, baseFilterList}) {
            for (FilterPeriod period : list.getFilters()) {
                period.filter.initialized = false;
            }
        }
        requestRedraw();
    }

    public void refreshFrame() {
        requestRedraw();
    }

    public final Function1<Long, Unit> getListener() {
        return (Function1<Long, Unit>) this.listener;
    }

    public final void setListener(Function1<? super Long, Unit> listener) {
        this.listener = listener;
    }

    public final Handler getUiHandler() {
        return this.uiHandler;
    }

    public final void setUiHandler(Handler handler) {
        this.uiHandler = handler;
    }

    /** Draws the current frame again. */
    public void refresh() {
        requestRedraw();
    }

    public void applyRatio(String ratioName, float ratio, VideoClip clip) {
        setRatio(ratioName, ratio, clip);
    }

    public void setPlaying(boolean playing) {
        setPlayerWhenReady(playing);
    }

    /** Stops the preview's playback (the save leaves the editor for the export screen). */
    public void stopPlayback() {
        pause();
    }

    public final void setPause(boolean isPause) {

    }

    public void release() {
        Surface surface = this.surface;
        if (surface != null) {
            surface.release();
        }

        this.running = false;

        SimpleExoPlayer playerControl = player;
        if (playerControl != null) {
            playerControl.release();
            // Cleared so that a second release skips the player.
            player = null;
        }
        FboOutputSurface fboOutputSurface = this.filterPipeline;
        if (fboOutputSurface != null) {
            fboOutputSurface.waitingForFrame = true;
            fboOutputSurface.cancelled = true;
        }
        EncoderSurface encoderSurface = this.renderer;
        if (encoderSurface != null) {
            encoderSurface.release();
        }
        try {
            // interrupt on a null renderThread throws, and that is caught here, so stopped and the
            // handler cleanup still run.
            this.renderThread.interrupt();
        } catch (Exception e) {
            Log.d("GlPlayer", "Exception e = " + e);
        }
        stopped = true;
        // Passing null removes every pending callback and message on uiHandler, so nothing posted
        // earlier runs after release.
        this.uiHandler.removeCallbacksAndMessages(null);
    }
}
