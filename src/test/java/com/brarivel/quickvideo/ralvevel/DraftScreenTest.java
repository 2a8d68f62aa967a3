package com.brarivel.quickvideo.ralvevel;

import static com.brarivel.quickvideo.ralvevel.ThemeScreensTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The draft list (newest first), open in the editor, rename, select several and delete. */
@RunWith(RobolectricTestRunner.class)
public class DraftScreenTest {
    private File draftJson;

    /** Drafts 1000, 2000, 3000 (in that order in "id"); videoSize 0 makes an empty draft. */
    @Before
    public void writeDrafts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        draftJson = new File(context.getExternalFilesDir(null), "draft.json");
        write(new long[]{1000, 2000, 3000}, new int[]{1, 1, 1});
    }

    private void write(long[] ids, int[] videoSizes) throws Exception {
        JSONObject root = new JSONObject().put("draftSize", ids.length);
        JSONArray idArray = new JSONArray();
        for (int i = 0; i < ids.length; i++) {
            File video = new File(draftJson.getParentFile(), "draft" + ids[i] + ".mp4");
            video.createNewFile();
            idArray.put(ids[i]);
            root.put(String.valueOf(ids[i]), new JSONObject().put("videoSize", videoSizes[i])
                    .put("videourl_1", video.getAbsolutePath()).put("title", "draft " + ids[i]));
        }
        root.put("id", idArray);
        Files.write(draftJson.toPath(), root.toString().getBytes());
    }

    private JSONObject read() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(draftJson.toPath())));
    }

    @Test
    public void listIsNewestFirstAndATapOpensTheDraftInTheEditor() {
        New_DraftActivity drafts = Robolectric.buildActivity(New_DraftActivity.class).setup().get();
        assertEquals(3, drafts.adapter.getItemCount());
        New_DraftActivity.DraftViewHolder first = (New_DraftActivity.DraftViewHolder)
                drafts.draftList.getChildViewHolder(row(drafts.draftList, 0));
        assertEquals("Draft 3000", first.titleView.getText().toString());
        first.itemView.performClick();
        Intent editor = shadowOf(drafts).getNextStartedActivity();
        assertEquals(New_VideoEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("draft", editor.getStringExtra("video_source"));
        assertEquals("3000", editor.getStringExtra("draftIndex"));
        assertEquals(-1, editor.getIntExtra("editMode", 0));
    }

    @Test
    public void renameWritesTheTitleIntoDraftJson() throws Exception {
        New_DraftActivity drafts = Robolectric.buildActivity(New_DraftActivity.class).setup().get();
        New_DraftActivity.DraftViewHolder second = (New_DraftActivity.DraftViewHolder)
                drafts.draftList.getChildViewHolder(row(drafts.draftList, 1));
        second.settingButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.draft_rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.rename_msg)).setText("  holiday  ");
        rename.findViewById(R.id.confirm).performClick();
        assertEquals("holiday", read().getJSONObject("2000").getString("title"));
        assertEquals("draft 3000", read().getJSONObject("3000").getString("title"));
    }

    @Test
    public void deletingSelectedDraftsRewritesDraftJsonAndDeletingAllRemovesIt() throws Exception {
        New_DraftActivity drafts = Robolectric.buildActivity(New_DraftActivity.class).setup().get();
        drafts.editAndCancel.performClick();
        row(drafts.draftList, 0).performClick();
        row(drafts.draftList, 2).performClick();
        assertEquals(View.VISIBLE, drafts.deleteMore.getVisibility());
        drafts.deleteMore.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        JSONObject root = read();
        assertEquals(1, root.getInt("draftSize"));
        assertEquals("[2000]", root.getJSONArray("id").toString());
        assertFalse(root.has("1000"));
        assertFalse(root.has("3000"));
        assertEquals(1, drafts.adapter.getItemCount());

        drafts.editAndCancel.performClick();
        row(drafts.draftList, 0).performClick();
        drafts.deleteMore.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertFalse(draftJson.exists());
        assertEquals(View.GONE, drafts.editAndCancel.getVisibility());
    }

    @Test
    public void emptyDraftsArePrunedFromDraftJsonOnLoad() throws Exception {
        write(new long[]{1000, 2000, 3000}, new int[]{1, 0, 1});
        New_DraftActivity drafts = Robolectric.buildActivity(New_DraftActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject root = read();
        assertEquals(2, root.getInt("draftSize"));
        assertEquals("[1000,3000]", root.getJSONArray("id").toString());
        assertFalse(root.has("2000"));
        assertEquals(2, drafts.draftIds.size());
        assertTrue(drafts.draftIds.get(0) == 3000L);
    }

    @Test
    public void aDraftSavedWhileMainIsOpenShowsThereAndOpensTheDraftList() throws Exception {
        draftJson.delete();
        ActivityController<New_MainActivity> main = Robolectric.buildActivity(New_MainActivity.class).setup();
        assertEquals(View.GONE, main.get().findViewById(R.id.new_draft_layout).getVisibility());
        write(new long[]{1000}, new int[]{1});
        main.pause().resume();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.new_draft_layout).getVisibility());
        main.get().findViewById(R.id.new_draft_more).performClick();
        assertEquals(New_DraftActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
