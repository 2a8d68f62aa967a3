package com.brarivel.quickvideo.ralvevel.editor;

import static com.brarivel.quickvideo.ralvevel.editor.EditorMedia.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView;
import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView;
import com.brarivel.quickvideo.ralvevel.view.aaa.New_BubbleSeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.filter.AdjustableEffect;
import app.filter.FilterType;
import app.filter.GlFilter;
import app.filter.ToneFilter;
import app.filter7.FilterPeriod;
import app.transition.CubeTransition;
import app.transition.WaterTransition;
import model.VideoClip;
import sticker.LabelItem;

/** The filter list, fx and art fx over a time range, the ten adjustments, a transition. */
@RunWith(RobolectricTestRunner.class)
public class EffectJobsTest {
    private final EditorMedia media = new EditorMedia();
    private final ArrayList<ActivityController<New_VideoEditActivity>> opened = new ArrayList<>();

    /** The editor as main opens it on these files (EditorMedia.open), closed again after the test. */
    private New_VideoEditActivity open(String... paths) {
        Intent intent = new Intent(media.context, New_VideoEditActivity.class)
                .putStringArrayListExtra("video_pathList", new ArrayList<>(Arrays.asList(paths)))
                .putExtra("editMode", -1);
        ActivityController<New_VideoEditActivity> controller = Robolectric.buildActivity(New_VideoEditActivity.class, intent).setup();
        opened.add(controller);
        return EditorMedia.settle(controller.get());
    }

    @After
    public void closeEditors() {
        for (ActivityController<New_VideoEditActivity> controller : opened) controller.pause().stop().destroy();
    }

    static void tap(View view) {
        view.performClick();
        idle(300);
    }

    static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** A finger put down at fraction of the bar's track and lifted there. */
    static void drag(View bar, float fraction) {
        layOut(bar, 600, 60);
        float x = bar.getPaddingLeft() + fraction * (600 - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 30, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 30, 0));
        idle(100);
    }

    /**
     * Seeks to from, holds the panel's tile of that name until the video has played past until,
     * lifts the finger and returns the range's period.
     */
    static FilterPeriod holdTile(New_VideoEditActivity editor, Fragment panel, String name, long from, long until) {
        New_CustomPlayerControlView control = editor.findViewById(R.id.player_control_view);
        control.seekToPosition(from);
        idle(200);
        ViewGroup tiles = panel.getView().findViewById(R.id.ll_container);
        View tile = null;
        for (int i = 0; i < tiles.getChildCount(); i++) {
            if (name.equals(((LabelItem) tiles.getChildAt(i).getTag()).label)) tile = tiles.getChildAt(i);
        }
        long t = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        FilterPeriod period = editor.currentClip;
        for (int waited = 0; control.getTotalCurrentPosition() < until; waited += 20) {
            if (waited > 20000) throw new AssertionError("the video did not play to " + until);
            idle(20);
        }
        tile.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle(100);
        return period;
    }

    @Test
    public void filterFromTheListThenNoneAgain() throws Exception {
        New_VideoEditActivity editor = open(media.video("a.mp4", 2), media.video("b.mp4", 2));
        tap(editor.findViewById(R.id.tv_filter));
        ViewGroup rows = editor.filterFragment.getView().findViewById(R.id.ll_container);
        tap(rows.getChildAt(2));
        New_GlPlayerView player = editor.findViewById(R.id.player_view_mp);
        List<FilterPeriod> periods = player.filterPeriods.getFilters();
        assertEquals(1, periods.size());
        assertTrue(periods.get(0).filter instanceof ToneFilter);
        assertEquals(FilterType.SEPIA, periods.get(0).filter.getType());
        assertTrue(periods.get(0).containsTime(3500));
        assertEquals(FilterType.SEPIA, editor.filterConfigList.get(0).filter);
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.iv_beauty_circle).getVisibility());

        tap(rows.getChildAt(0));
        assertEquals(1, periods.size());
        assertEquals(GlFilter.class, periods.get(0).filter.getClass());
        assertTrue(editor.filterConfigList.isEmpty());
        assertEquals(View.INVISIBLE, rows.getChildAt(2).findViewById(R.id.iv_beauty_circle).getVisibility());
    }

    @Test
    public void fxAndArtFxOverATimeRangeAndUndoTheLast() throws Exception {
        New_VideoEditActivity editor = open(media.video("a.mp4", 2), media.video("b.mp4", 2));
        New_GlPlayerView player = editor.findViewById(R.id.player_view_mp);

        tap(editor.findViewById(R.id.tv_fx));
        FilterPeriod fx = holdTile(editor, editor.fxFragment, "Mosaic", 500, 1200);
        assertTrue(fx.startUs >= 450 && fx.startUs <= 550);
        assertTrue(fx.endUs >= 1200 && fx.endUs < VideoClip.MAX_DURATION);
        assertSame(fx, player.getFxFilterList().periodAt(1000));
        assertNull(player.getFxFilterList().periodAt(fx.endUs + 50));
        assertEquals("Mosaic", editor.fxClips.get(0).effectName);
        assertEquals(FilterType.MOSAIC, editor.clipList.get(0).filter);
        tap(editor.fxFragment.getView().findViewById(R.id.iv_fx_confirm));

        tap(editor.findViewById(R.id.tv_art));
        FilterPeriod art = holdTile(editor, editor.artFxFragment, "Sketch", 2000, 2600);
        assertSame(art, player.getArtFxFilterList().periodAt(2300));
        tap(editor.artFxFragment.getView().findViewById(R.id.iv_art_confirm));

        // A second art range, then cancel: the last range is undone, the confirmed one stays.
        tap(editor.findViewById(R.id.tv_art));
        FilterPeriod second = holdTile(editor, editor.artFxFragment, "Emboss", 3000, 3400);
        assertSame(second, player.getArtFxFilterList().periodAt(3200));
        tap(editor.artFxFragment.getView().findViewById(R.id.iv_art_cancel));
        assertNull(player.getArtFxFilterList().periodAt(3200));
        assertSame(art, player.getArtFxFilterList().periodAt(2300));
        assertEquals(1, editor.artSegments.size());
        assertEquals(1, editor.appliedSegments.size());
        assertEquals(FilterType.SKETCH, editor.appliedSegments.get(0).filter);
        assertEquals(View.GONE, editor.findViewById(R.id.content).getVisibility());
    }

    /** Three photos: their fx strip is 16 tiles of the photos, with no "invalid" toast. */
    @Test
    public void fxStripOfThreePhotos() throws Exception {
        New_VideoEditActivity editor = open(media.image("a.jpg"), media.image("b.jpg"), media.image("c.jpg"));
        tap(editor.findViewById(R.id.tv_fx));
        EditorMedia.until(() -> editor.fxFragment.getFxAdapter().items.size() >= 16);
        idle(500);
        assertEquals(16, editor.fxFragment.getFxAdapter().items.size());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void theTenAdjustments() throws Exception {
        New_VideoEditActivity editor = open(media.video("a.mp4", 2));
        tap(editor.findViewById(R.id.tv_adjust));
        View panel = editor.adjustFragment.getView();
        RecyclerView tiles = panel.findViewById(R.id.rv_adjust);
        New_BubbleSeekBar bar = panel.findViewById(R.id.seekbar_controll);
        New_GlPlayerView player = editor.findViewById(R.id.player_view_mp);
        HashSet<AdjustableEffect> changed = new HashSet<>();
        for (int tile = 0; tile < 10; tile++) {
            layOut(tiles, 2000, 200);
            tiles.findViewHolderForAdapterPosition(tile).itemView.findViewById(R.id.img_ajust_icon).performClick();
            drag(bar, 0.8f);
            AdjustableEffect moved = null;
            for (FilterPeriod period : player.adjustFilterList.filters) {
                if (period.filter instanceof AdjustableEffect && ((AdjustableEffect) period.filter).getAmount() == bar.getProgressFloat()
                        && !changed.contains(period.filter)) {
                    moved = (AdjustableEffect) period.filter;
                }
            }
            assertNotNull("tile " + tile + " moved no adjuster", moved);
            assertTrue(bar.getProgressFloat() > 0);
            changed.add(moved);
        }
        assertEquals(10, changed.size());
        tap(panel.findViewById(R.id.iv_adjust_cancel));
        for (AdjustableEffect effect : changed) assertEquals(0f, effect.getAmount(), 0f);
    }

    @Test
    public void transitionAtTheEndOfAClip() throws Exception {
        New_VideoEditActivity editor = open(media.video("a.mp4", 2), media.video("b.mp4", 3), media.video("c.mp4", 2));
        RecyclerView strip = editor.findViewById(R.id.rv_clip);
        layOut(strip, 1080, 200);
        tap(strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_add_transition));
        assertEquals(View.VISIBLE, editor.effectPanel.getView().getVisibility());
        RecyclerView transitions = editor.effectPanel.getView().findViewById(R.id.transition_rv);
        layOut(transitions, 1080, 2000);
        tap(transitions.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.transition_item_layout));
        tap(editor.effectPanel.getView().findViewById(R.id.iv_transition_confirm));

        New_GlPlayerView player = editor.findViewById(R.id.player_view_mp);
        FilterPeriod cube = player.transitionPeriods.get(1);
        assertTrue(cube.filter instanceof CubeTransition);
        assertEquals(5000, cube.startUs);
        assertEquals(6200, cube.endUs);
        assertEquals(0.5f, cube.progressAt(5600), 0.001f);
        assertEquals("Cube", New_VideoEditActivity.videoBeanList.get(1).transitionName);
        assertEquals(FilterType.TRANSITION_CUBE, editor.adjustList.get(0).filter);

        // Another pick replaces it; the strip shows the clip's transition.
        layOut(strip, 1080, 200);
        tap(strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_add_transition));
        layOut(transitions, 1080, 2000);
        tap(transitions.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.transition_item_layout));
        tap(editor.effectPanel.getView().findViewById(R.id.iv_transition_confirm));
        assertTrue(player.transitionPeriods.get(1).filter instanceof WaterTransition);
        assertFalse(player.baseFilterList.getFilters().contains(cube));
        assertEquals("Water", New_VideoEditActivity.videoBeanList.get(1).transitionName);
    }
}
