package com.brarivel.quickvideo.ralvevel.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.filter.FilterType;
import app.filter.GlFilter;
import app.filter7.FilterPeriod;
import app.filter7.FxFilterList;
import app.filter7.GlFilterList;
import app.gl.FrameBuffer;
import app.filters.EffectUtils;
import app.media2.EditorState;
import app.transition.GlTransition;
import model.VideoClip;

/** The rules the jobs rest on: which fx is drawn at a time, ranges, transition placement. */
@RunWith(RobolectricTestRunner.class)
public class EffectRulesTest {

    /** The fx stage as the pipeline draws it at time: the filter that got that time, or none. */
    private static GlFilter drawnAt(FxFilterList stage, long time) {
        for (FilterPeriod period : stage.getFilters()) period.filter.presentationTime = -1;
        int out = stage.drawFrame(7, null, time, new HashMap<>());
        for (FilterPeriod period : stage.getFilters()) {
            if (period.filter.presentationTime == time) {
                assertEquals(stage.textures[0], out);
                return period.filter;
            }
        }
        assertEquals("with no range the input passes through", 7, out);
        return null;
    }

    @Test
    public void theNewestOverlappingFxIsDrawnAndNoneShowsTheClip() {
        FxFilterList stage = new FxFilterList();
        GlFilter mosaic = EffectUtils.createEffect("Mosaic", null);
        GlFilter sketch = EffectUtils.createEffect("Sketch", null);
        GlFilter none = EffectUtils.createEffect("None", null);
        stage.filters.add(0, new FilterPeriod(1000, 3000, mosaic));
        stage.filters.add(0, new FilterPeriod(2000, 4000, sketch));
        assertNull(drawnAt(stage, 999));
        assertSame(mosaic, drawnAt(stage, 1500));
        assertSame(sketch, drawnAt(stage, 2500));
        assertSame(sketch, drawnAt(stage, 4000));
        assertNull(drawnAt(stage, 4001));
        // A "None" range pressed over both: the clip as it is there.
        stage.filters.add(0, new FilterPeriod(2200, 2800, none));
        assertSame(none, drawnAt(stage, 2500));
        assertSame(sketch, drawnAt(stage, 2900));
        assertEquals(0.5f, stage.periodAt(2500).progressAt(2500), 0f);
    }

    /**
     * The export's image stage draws every period that covers the time into one texture, in turn:
     * a period put in is drawn after the plain frame the stage starts with, so it is what shows.
     */
    @Test
    public void aPeriodPutInTheImageStageIsDrawnOverItsPlainFrame() {
        GlFilterList stage = new GlFilterList();
        GlFilter plain = stage.getFilters().get(0).filter;
        boolean[] drawnOverPlain = {false};
        GlFilter picture = new GlFilter() {
            @Override
            public int process(int texName, FrameBuffer target, Map<String, Integer> extras) {
                drawnOverPlain[0] = plain.presentationTime == 2000;
                return 0;
            }
        };
        stage.insertFilter(new FilterPeriod(1000, 3000, picture));
        stage.drawFrame(7, null, 2000, new HashMap<>());
        assertTrue(drawnOverPlain[0]);
    }

    @Test
    public void theExportRebuildsEachSavedKind() {
        String[] effects = {"None", "Lego", "Money", "Mosaic", "Pixel", "Snowy", "Snowy2", "Solarize", "Circles",
                "BadTv1", "BadTv2", "BadTv3", "HotLine", "Plaza", "Colorize", "Spectrum", "Sobel", "Ascii",
                "Interference", "Soul out", "Illusion", "Lightning", "Glitch", "Zoom", "Shake", "Quarter", "CGA",
                "Sphere", "Bulge", "Psychedlic", "Sketch", "Cartoon", "Kuwahara", "Emboss", "Colorblind"};
        for (String name : effects) {
            FilterType type = EffectUtils.createEffect(name, null).getType();
            assertEquals(name, type, FilterType.create(type, "", null).getType());
        }
        String[] filters = {"Beauty", "Sepia", "Monochrome", "NeuralNet", "Sharpen", "BlackWhite", "Bilateral",
                "Haze", "Invert", "Pink"};
        for (String name : filters) {
            FilterType type = EffectUtils.createFilter(name, null).getType();
            assertEquals(name, type, FilterType.create(type, "filter_fennen", null).getType());
        }
        for (String name : new String[]{"Mosaic", "Water", "Perlin", "Morph", "LinearBlur", "Dots", "CrossZoom", "Cube",
                "GridFlip", "Collapse", "Warp", "GlitchDisplace", "DirectionalUp", "DirectionalDown", "DirectionalLeft",
                "DirectionalRight", "Dreamy", "ColorPhase", "FadeColor", "ColourDistance", "Radial", "WipeUp",
                "WipeDown", "WipeLeft", "WipeRight"}) {
            FilterType type = EffectUtils.createTransition(name, null).getType();
            assertEquals(name, type, FilterType.create(type, "", null).getType());
        }
    }

    @Test
    public void anOpenRangeCoversTheRestOfTheVideoUntilItEnds() {
        FilterPeriod open = new FilterPeriod(500, VideoClip.defaultDuration, new GlFilter());
        assertTrue(open.containsTime(60_000));
        open.endUs = 1500;
        assertFalse(open.containsTime(1501));
        assertEquals(1f, new FilterPeriod(800, 800, new GlFilter()).progressAt(800), 0f);
    }

    @Test
    public void transitionsSitAtTheEndOfTheirClipAndOnlyBetweenTwo() throws Exception {
        EditorMedia media = new EditorMedia();
        Intent intent = new Intent(media.context, New_VideoEditActivity.class)
                .putStringArrayListExtra("video_pathList", new ArrayList<>(Arrays.asList(
                        media.video("a.mp4", 2), media.video("b.mp4", 3), media.video("c.mp4", 1))))
                .putExtra("editMode", -1);
        ActivityController<New_VideoEditActivity> controller = Robolectric.buildActivity(New_VideoEditActivity.class, intent).setup();
        try {
            New_VideoEditActivity editor = EditorMedia.settle(controller.get());
            New_GlPlayerView player = editor.findViewById(R.id.player_view_mp);
            editor.applyTransition("Dots", 0, 0);
            editor.applyTransition("WipeLeft", 1, 0);
            editor.applyTransition("Cube", 2, 0);
            assertEquals(2000, player.transitionPeriods.get(0).startUs);
            assertEquals(3200, player.transitionPeriods.get(0).endUs);
            assertEquals(5000, player.transitionPeriods.get(1).startUs);
            assertEquals(6200, player.transitionPeriods.get(1).endUs);
            assertTrue(player.transitionPeriods.get(1).filter instanceof GlTransition);
            // The last clip has no clip after it.
            assertNull(player.transitionPeriods.get(2));
            assertNull(New_VideoEditActivity.videoBeanList.get(2).transitionName);
            // "None" takes the clip's transition away.
            editor.applyTransition("None", 0, 0);
            assertEquals(GlFilter.class, player.transitionPeriods.get(0).filter.getClass());
            assertNull(New_VideoEditActivity.videoBeanList.get(0).transitionName);
            assertEquals(3, player.baseFilterList.getFilters().size());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * A draft's fx ranges come back one after another (restore_fx_filter_status, then
     * ClipSequenceRunner), each with its own fx and end; replayed ranges count as confirmed, so a
     * cancel in the panel keeps them.
     */
    @Test
    public void aDraftsFxRangesAreReplayedInOrderAndACancelKeepsThem() throws Exception {
        EditorMedia media = new EditorMedia();
        Intent intent = new Intent(media.context, New_VideoEditActivity.class)
                .putStringArrayListExtra("video_pathList", new ArrayList<>(Arrays.asList(media.video("a.mp4", 4))))
                .putExtra("editMode", -1);
        ActivityController<New_VideoEditActivity> controller = Robolectric.buildActivity(New_VideoEditActivity.class, intent).setup();
        try {
            New_VideoEditActivity editor = EditorMedia.settle(controller.get());
            New_GlPlayerView player = editor.findViewById(R.id.player_view_mp);
            EditorState.clipItems.clear();
            for (Object[] saved : new Object[][]{{"Mosaic", 500L, 1200L}, {"Pixel", 2000L, 2600L}}) {
                EditorState.ClipItem item = new EditorState.ClipItem();
                item.effectName = (String) saved[0];
                item.startTime = (Long) saved[1];
                item.endTime = (Long) saved[2];
                EditorState.clipItems.add(item);
            }
            EffectJobsTest.tap(editor.findViewById(R.id.tv_fx));
            LocalBroadcastManager.getInstance(editor).sendBroadcast(new Intent("restore_fx_filter_status"));
            EditorMedia.idle(700 + 600 + 300);
            FilterPeriod first = player.getFxFilterList().periodAt(900);
            FilterPeriod second = player.getFxFilterList().periodAt(2300);
            assertEquals(FilterType.MOSAIC, first.filter.getType());
            assertEquals(500, first.startUs);
            assertEquals(1200, first.endUs);
            assertNull(player.getFxFilterList().periodAt(1600));
            assertEquals(FilterType.PIXEL, second.filter.getType());
            assertEquals(2000, second.startUs);
            assertEquals(2600, second.endUs);
            assertEquals("Mosaic", editor.fxClips.get(0).effectName);
            assertEquals("Pixel", editor.fxClips.get(1).effectName);

            EffectJobsTest.tap(editor.fxFragment.getView().findViewById(R.id.iv_fx_cancel));
            assertSame(second, player.getFxFilterList().periodAt(2300));
            assertEquals(2, editor.clipList.size());
        } finally {
            EditorState.clipItems.clear();
            controller.pause().stop().destroy();
        }
    }
}
