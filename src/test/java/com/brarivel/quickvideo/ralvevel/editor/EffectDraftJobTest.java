package com.brarivel.quickvideo.ralvevel.editor;

import static com.brarivel.quickvideo.ralvevel.editor.EditorMedia.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView;
import com.brarivel.quickvideo.ralvevel.view.aaa.New_BubbleSeekBar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.filter.FilterType;
import app.filter7.FilterPeriod;
import app.transition.CubeTransition;

/** Issue 4, job 5: a draft saved with a filter, an adjustment and a transition gives them back when reopened. */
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
    public void filterAdjustmentAndTransitionComeBackWithTheDraft() throws Exception {
        New_VideoEditActivity editor = open(new Intent(media.context, New_VideoEditActivity.class)
                .putStringArrayListExtra("video_pathList", new ArrayList<>(Arrays.asList(media.video("a.mp4", 2), media.video("b.mp4", 2))))
                .putExtra("editMode", -1));
        EffectJobsTest.tap(editor.findViewById(R.id.tv_filter));
        ViewGroup rows = editor.filterFragment.getView().findViewById(R.id.ll_container);
        EffectJobsTest.tap(rows.getChildAt(2));
        EffectJobsTest.tap(editor.filterFragment.getView().findViewById(R.id.iv_filter_confirm));

        EffectJobsTest.tap(editor.findViewById(R.id.tv_adjust));
        New_BubbleSeekBar bar = editor.adjustFragment.getView().findViewById(R.id.seekbar_controll);
        EffectJobsTest.drag(bar, 0.75f);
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

        EffectJobsTest.tap(editor.findViewById(R.id.new_back_up));
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.tv_exit_save_draft).performClick();
        idle(200);
        JSONObject drafts = new JSONObject(new String(Files.readAllBytes(
                new File(editor.getExternalFilesDir(null), "draft.json").toPath())));
        String id = drafts.getJSONArray("id").get(0).toString();

        // The Drafts screen opens it so (New_DraftActivity).
        New_VideoEditActivity reopened = open(new Intent(media.context, New_VideoEditActivity.class)
                .putExtra("video_source", "draft").putExtra("draftIndex", id).putExtra("editMode", -1));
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
        assertEquals(View.VISIBLE, ((ViewGroup) reopened.filterFragment.getView().findViewById(R.id.ll_container))
                .getChildAt(2).findViewById(R.id.iv_beauty_circle).getVisibility());
    }
}
