package com.brarivel.quickvideo.ralvevel.editor;

import static com.brarivel.quickvideo.ralvevel.editor.EditorMedia.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.base.common.UI.ScaleView;
import com.brarivel.quickvideo.ralvevel.New_DraftActivity;
import com.brarivel.quickvideo.ralvevel.New_MainActivity;
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.warkiz.widget.IndicatorSeekBar;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import model.VideoClip;

/** Save a draft through the exit dialog, reopen it from the Drafts screen and from main's draft card. */
@RunWith(RobolectricTestRunner.class)
public class EditorDraftJobTest {
    private final EditorMedia media = new EditorMedia();

    @Test
    public void savesADraftAndReopensItFromTheDraftsScreenAndMain() throws Exception {
        New_VideoEditActivity editor = media.open(media.video("a.mp4", 2), media.video("b.mp4", 3), media.image("c.jpg"));
        // A trimmed second clip, the 16:9 ratio and a background colour.
        editor.trimClip(500, 2500, 1);
        EditorMedia.until(() -> New_VideoEditActivity.videoBeanList.get(1).startTimeInUrl == 500);
        idle(200);
        editor.onRatioChanged("16:9", 16f / 9f);
        editor.onColorChanged(Color.RED);
        // Speed 1.5x and scale 1.5 through their panels.
        EditorLookJobsTest.tap(editor.findViewById(R.id.ll_speed_layout));
        ((ScaleView) EditorLookJobsTest.in(editor.speedFragment, R.id.scaleview)).setLevel(3);
        EditorLookJobsTest.tap(EditorLookJobsTest.in(editor.speedFragment, R.id.speed_confirm));
        EditorLookJobsTest.tap(editor.findViewById(R.id.tv_scale));
        EditorLookJobsTest.drag((IndicatorSeekBar) EditorLookJobsTest.in(editor.scaleFragment, R.id.scale_sb), (1.5f - 0.5f) / 1.5f);
        EditorLookJobsTest.tap(EditorLookJobsTest.in(editor.scaleFragment, R.id.scale_confirm));

        editor.findViewById(R.id.new_back_up).performClick();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.tv_exit_save_draft).performClick();
        idle(200);
        assertTrue(editor.isFinishing());

        JSONObject drafts = new JSONObject(new String(Files.readAllBytes(
                new File(editor.getExternalFilesDir(null), "draft.json").toPath())));
        assertEquals(1, drafts.getInt("draftSize"));
        String id = drafts.getJSONArray("id").get(0).toString();
        JSONObject draft = drafts.getJSONObject(id);
        assertEquals(3, draft.getInt("videoSize"));
        assertTrue(draft.getString("videourl_2").endsWith("b.mp4"));

        // From the Drafts screen: a tap on the draft opens the editor on it.
        New_DraftActivity list = Robolectric.buildActivity(New_DraftActivity.class).setup().get();
        idle(300);
        RecyclerView rows = list.findViewById(R.id.new_draft_list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.new_draft_item).performClick();
        assertRestored(shadowOf(list).getNextStartedActivity(), id);

        // From main's draft card.
        New_MainActivity main = Robolectric.buildActivity(New_MainActivity.class).setup().get();
        idle(300);
        main.findViewById(R.id.new_draft_item).performClick();
        idle(700);
        assertRestored(shadowOf(main).getNextStartedActivity(), id);
    }

    private void assertRestored(Intent intent, String id) {
        assertEquals("draft", intent.getStringExtra("video_source"));
        assertEquals(id, intent.getStringExtra("draftIndex"));
        New_VideoEditActivity editor = EditorMedia.settle(Robolectric.buildActivity(New_VideoEditActivity.class, intent).setup().get());
        assertEquals(3, New_VideoEditActivity.videoBeanList.size());
        VideoClip trimmed = New_VideoEditActivity.videoBeanList.get(1);
        assertEquals(2000, trimmed.duration);
        assertEquals(500, trimmed.startTimeInUrl);
        assertEquals(2500, trimmed.endTimeInUrl);
        assertEquals(7000, VideoClip.totalDuration);
        assertEquals(7000, totalWindows(editor));
        assertEquals("16:9", trimmed.ratioName);
        assertEquals(16f / 9f, editor.ratio, 0.001f);
        assertEquals(Color.RED, editor.backGroundColor);
        // The speed and scale panels open on the draft's values: confirm without a change keeps them.
        EditorLookJobsTest.tap(editor.findViewById(R.id.ll_speed_layout));
        assertEquals(3, ((ScaleView) EditorLookJobsTest.in(editor.speedFragment, R.id.scaleview)).getLevel());
        EditorLookJobsTest.tap(EditorLookJobsTest.in(editor.speedFragment, R.id.speed_confirm));
        assertEquals(1.5f, editor.videoSpeed, 0f);
        assertEquals(1.5f, editor.audioPlayer.getPlaybackParameters().speed, 0f);
        EditorLookJobsTest.tap(editor.findViewById(R.id.tv_scale));
        EditorLookJobsTest.tap(EditorLookJobsTest.in(editor.scaleFragment, R.id.scale_confirm));
        assertEquals(1.5f, PreferenceManager.getDefaultSharedPreferences(editor).getFloat("scale_value", 0f), 0.01f);
    }

    private static long totalWindows(New_VideoEditActivity editor) {
        com.google.android.exoplayer2.Timeline timeline = editor.audioPlayer.getCurrentTimeline();
        long total = 0;
        for (int i = 0; i < timeline.getWindowCount(); i++) total += timeline.getWindow(i, new com.google.android.exoplayer2.Timeline.Window()).getDurationMs();
        return total;
    }
}
