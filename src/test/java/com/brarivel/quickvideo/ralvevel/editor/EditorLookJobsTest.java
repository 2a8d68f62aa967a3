package com.brarivel.quickvideo.ralvevel.editor;

import static com.brarivel.quickvideo.ralvevel.editor.EditorMedia.idle;
import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.base.common.UI.ScaleView;
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sticker.BackgroundAdapter;
import model.VideoClip;

/** Speed, ratio, scale and shift, background colour and texture. */
@RunWith(RobolectricTestRunner.class)
public class EditorLookJobsTest {
    private final EditorMedia media = new EditorMedia();

    static View in(Fragment panel, int id) {
        return panel.getView().findViewById(id);
    }

    static void tap(View view) {
        view.performClick();
        idle(200);
    }

    /** A finger put down at fraction of the bar's track and lifted there. */
    static void drag(IndicatorSeekBar bar, float fraction) {
        bar.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 600, 60);
        float inset = 9 * bar.getResources().getDisplayMetrics().density;
        float x = inset + fraction * (600 - 2 * inset);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 20, 0));
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1200);
    }

    @Test
    public void speedRatioScaleAndBackground() throws Exception {
        New_VideoEditActivity editor = media.open(media.video("a.mp4", 2), media.video("b.mp4", 3));

        // The five speeds: the scale's levels 0..4; confirm keeps the speed and starts over.
        float[] speeds = {0.25f, 0.5f, 1f, 1.5f, 2f};
        for (int level : new int[]{0, 1, 3, 4, 2}) {
            tap(editor.findViewById(R.id.ll_speed_layout));
            ScaleView scale = (ScaleView) in(editor.speedFragment, R.id.scaleview);
            scale.setLevel(level);
            editor.audioPlayer.seekTo(1, 500);
            tap(in(editor.speedFragment, R.id.speed_confirm));
            assertEquals(speeds[level], editor.videoSpeed, 0f);
            assertEquals(0, editor.audioPlayer.getCurrentPosition());
        }

        // Ratio 16:9 for every clip, then the model without items.
        tap(editor.findViewById(R.id.tv_ratio));
        tap(in(editor.ratioFragment, R.id.fl_16_9));
        tap(in(editor.ratioFragment, R.id.ratio_no_item));
        tap(in(editor.ratioFragment, R.id.iv_ratio_confirm));
        assertEquals("16:9", editor.ratioName);
        assertEquals(0, editor.ratioMode);
        for (VideoClip clip : New_VideoEditActivity.videoBeanList) {
            assertEquals("16:9", clip.ratioName);
            assertEquals(16f / 9f, clip.ratio, 0.001f);
        }

        // Scale 1.5 and a shift of 40 px right, 20 px down: the picture moves, confirm keeps them.
        tap(editor.findViewById(R.id.tv_scale));
        drag((IndicatorSeekBar) in(editor.scaleFragment, R.id.scale_sb), (1.5f - 0.5f) / 1.5f);
        drag((IndicatorSeekBar) in(editor.scaleFragment, R.id.trans_x_sb), (40f + 300f) / 600f);
        drag((IndicatorSeekBar) in(editor.scaleFragment, R.id.trans_y_sb), (20f + 300f) / 600f);
        View picture = editor.playerView.videoView;
        assertEquals(1.5f, picture.getScaleX(), 0.01f);
        assertEquals(40f, picture.getTranslationX(), 1f);
        assertEquals(20f, picture.getTranslationY(), 1f);
        tap(in(editor.scaleFragment, R.id.scale_confirm));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(editor);
        assertEquals(1.5f, prefs.getFloat("scale_value", 0f), 0.01f);
        assertEquals(40f, prefs.getInt("trans_x_value", 0), 1f);

        // Background: a colour of the palette, then the second texture.
        tap(editor.findViewById(R.id.tv_background));
        RecyclerView grid = (RecyclerView) in(editor.backgroundFragment, R.id.rv_background);
        layOut(grid);
        RecyclerView palette = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.list_color);
        layOut(palette);
        tap(palette.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.icon));
        assertEquals(1, editor.backGroundMode);
        assertEquals(Color.parseColor("#F44336"), editor.backGroundColor);
        tap(grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_bg_texture));
        assertEquals(2, editor.backGroundMode);
        assertEquals(BackgroundAdapter.BG_TEXTURE_PATHS[1], editor.backGroundBitmapUrl);
    }
}
