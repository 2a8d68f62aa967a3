package com.brarivel.quickvideo.ralvevel.editor;

import static com.brarivel.quickvideo.ralvevel.editor.EditorMedia.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.New_DraftActivity;
import com.brarivel.quickvideo.ralvevel.New_MainActivity;
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_FxColorIndicatorBar;
import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView;
import com.brarivel.quickvideo.ralvevel.view.aaa.New_BubbleSeekBar;
import com.lanbetec.imageselector.ImageSelectorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.filter.FilterType;
import app.filter7.FilterPeriod;
import app.transition.CubeTransition;
import testmedia.TestMedia;

/**
 * From main's edit tile through the picker, a project with a filter, an fx and two
 * art fx ranges, an adjustment, a transition and a sticker is saved as a draft; reopened from the
 * Drafts screen, all of them come back (the fx, art fx and sticker ranges through the editor's
 * receiver).
 */
@RunWith(RobolectricTestRunner.class)
public class EffectDraftJobTest {
    private final EditorMedia media = new EditorMedia();
    private final ArrayList<ActivityController<New_VideoEditActivity>> opened = new ArrayList<>();

    private New_VideoEditActivity open(Intent intent) {
        ActivityController<New_VideoEditActivity> controller = Robolectric.buildActivity(New_VideoEditActivity.class, intent).setup();
        opened.add(controller);
        return EditorMedia.settle(controller.get());
    }

    @After
    public void closeEditors() {
        for (ActivityController<New_VideoEditActivity> controller : opened) controller.pause().stop().destroy();
    }

    @Test
    public void effectsAndAStickerComeBackWithTheDraftFromTheDraftsScreen() throws Exception {
        TestMedia.device();
        media.video("a.mp4", 2);
        media.video("b.mp4", 2);
        New_MainActivity main = Robolectric.buildActivity(New_MainActivity.class).setup().get();
        main.findViewById(R.id.new_tv_local_video_edit).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, request.intent).setup().get();
        // The videos' scan thread hands its folders to the picker.
        tools.ToolsDevice.until(() -> picker.folders == picker.galleryFragment.images);
        TestMedia.tapItem(picker.galleryFragment.recyclerView, 0);
        TestMedia.tapItem(picker.galleryFragment.recyclerView, 1);
        TestMedia.find(picker, R.id.new_btn_confirm).performClick();
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        New_VideoEditActivity editor = open(shadowOf(main).getNextStartedActivity());
        assertEquals(2, New_VideoEditActivity.videoBeanList.size());

        EffectJobsTest.tap(editor.findViewById(R.id.tv_filter));
        EffectJobsTest.tap(((ViewGroup) editor.filterFragment.getView().findViewById(R.id.ll_container)).getChildAt(2));
        EffectJobsTest.tap(editor.filterFragment.getView().findViewById(R.id.iv_filter_confirm));

        EffectJobsTest.tap(editor.findViewById(R.id.tv_fx));
        FilterPeriod fx = EffectJobsTest.holdTile(editor, editor.fxFragment, "Mosaic", 2100, 2500);
        EffectJobsTest.tap(editor.fxFragment.getView().findViewById(R.id.iv_fx_confirm));
        EffectJobsTest.tap(editor.findViewById(R.id.tv_art));
        FilterPeriod art = EffectJobsTest.holdTile(editor, editor.artFxFragment, "Sketch", 2000, 2600);
        FilterPeriod art2 = EffectJobsTest.holdTile(editor, editor.artFxFragment, "Cartoon", 3000, 3500);
        EffectJobsTest.tap(editor.artFxFragment.getView().findViewById(R.id.iv_art_confirm));

        EffectJobsTest.tap(editor.findViewById(R.id.tv_adjust));
        EffectJobsTest.drag(editor.adjustFragment.getView().findViewById(R.id.seekbar_controll), 0.75f);
        float brightness = editor.adjustFragment.brightnessAdjuster.getAmount();
        assertTrue(brightness > 0);
        EffectJobsTest.tap(editor.adjustFragment.getView().findViewById(R.id.iv_adjust_confirm));

        RecyclerView strip = editor.findViewById(R.id.rv_clip);
        EffectJobsTest.layOut(strip, 1080, 200);
        EffectJobsTest.tap(strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_add_transition));
        RecyclerView transitions = editor.effectPanel.getView().findViewById(R.id.transition_rv);
        EffectJobsTest.layOut(transitions, 1080, 2000);
        EffectJobsTest.tap(transitions.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.transition_item_layout));
        EffectJobsTest.tap(editor.effectPanel.getView().findViewById(R.id.iv_transition_confirm));

        EffectJobsTest.tap(editor.findViewById(R.id.tv_sticker));
        StickerJobsTest.tap(StickerJobsTest.in(editor.editFragment, R.id.rl_addsticker));
        StickerJobsTest.tapItem(StickerJobsTest.stickerPage(editor, 0), 2, R.id.iv_sticker);
        long stickerStart = editor.stickerViews.get(0).getStartTime();
        StickerJobsTest.tap(StickerJobsTest.in(editor.stickerFragment, R.id.iv_sticker_confirm));

        EffectJobsTest.tap(editor.findViewById(R.id.new_back_up));
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.tv_exit_save_draft).performClick();
        idle(200);
        opened.remove(0).pause().stop().destroy();

        // The Drafts screen: a tap on the draft opens the editor on it.
        New_DraftActivity drafts = Robolectric.buildActivity(New_DraftActivity.class).setup().get();
        idle(300);
        RecyclerView rows = drafts.findViewById(R.id.new_draft_list);
        EffectJobsTest.layOut(rows, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.new_draft_item).performClick();
        New_VideoEditActivity reopened = open(shadowOf(drafts).getNextStartedActivity());
        idle(1500);
        New_GlPlayerView player = reopened.findViewById(R.id.player_view_mp);
        List<FilterPeriod> whole = player.filterPeriods.getFilters();
        assertEquals(1, whole.size());
        assertEquals(FilterType.SEPIA, whole.get(0).filter.getType());
        assertEquals(brightness, reopened.adjustFragment.brightnessAdjuster.getAmount(), 0.001f);
        boolean drawn = false;
        for (FilterPeriod period : player.adjustFilterList.filters) drawn |= period.filter == reopened.adjustFragment.brightnessAdjuster;
        assertTrue(drawn);
        FilterPeriod cube = player.transitionPeriods.get(0);
        assertTrue(cube.filter instanceof CubeTransition);
        assertEquals(2000, cube.startUs);
        assertEquals("Cube", New_VideoEditActivity.videoBeanList.get(0).transitionName);
        // The sticker, through restore_sticker_view once the sticker timeline is up.
        assertEquals(1, reopened.stickerViews.size());
        assertEquals("sticker/wave/3.png", reopened.stickerViews.get(0).getUrls().get(0));
        assertEquals(stickerStart, reopened.stickerViews.get(0).getStartTime());

        // The fx and art fx ranges, through restore_fx_filter_status and restore_art_filter_status
        // when their panels open.
        EffectJobsTest.tap(reopened.findViewById(R.id.tv_fx));
        idle(1000 + fx.endUs - fx.startUs + 300);
        FilterPeriod fxBack = player.getFxFilterList().periodAt((fx.startUs + fx.endUs) / 2);
        assertEquals(FilterType.MOSAIC, fxBack.filter.getType());
        assertEquals(fx.startUs, fxBack.startUs);
        assertEquals(fx.endUs, fxBack.endUs);
        assertEquals("Mosaic", reopened.fxClips.get(0).effectName);
        // Each panel draws the saved range where it was made, not where the player is.
        assertDrawn(reopened.fxFragment.getIndicatorBar(), fx);
        EffectJobsTest.tap(reopened.fxFragment.getView().findViewById(R.id.iv_fx_confirm));
        EffectJobsTest.tap(reopened.findViewById(R.id.tv_art));
        idle(1000 + art.endUs - art.startUs + art2.endUs - art2.startUs + 300);
        FilterPeriod artBack = player.getArtFxFilterList().periodAt((art.startUs + art.endUs) / 2);
        assertEquals(FilterType.SKETCH, artBack.filter.getType());
        assertEquals(art.startUs, artBack.startUs);
        assertEquals(art.endUs, artBack.endUs);
        assertEquals("Sketch", reopened.artSegments.get(0).path);
        assertEquals("Cartoon", reopened.artSegments.get(1).path);
        assertDrawn(reopened.artFxFragment.getIndicatorBar(), art, art2);
    }

    /** The bar holds the newest range first. */
    private static void assertDrawn(New_FxColorIndicatorBar bar, FilterPeriod... ranges) {
        for (int i = 0; i < ranges.length; i++) {
            Rect drawn = bar.colorPanelBeans.get(ranges.length - 1 - i).rect;
            assertEquals(bar.timeToPixel((int) ranges[i].startUs), drawn.left);
            assertEquals(bar.timeToPixel((int) ranges[i].endUs), drawn.right);
        }
    }
}
