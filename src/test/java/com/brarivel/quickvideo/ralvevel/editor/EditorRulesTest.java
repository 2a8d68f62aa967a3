package com.brarivel.quickvideo.ralvevel.editor;

import static com.brarivel.quickvideo.ralvevel.editor.EditorMedia.idle;
import static com.brarivel.quickvideo.ralvevel.editor.EditorMedia.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.RemoveClipTask;
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import model.VideoClip;

/** The rules the clip jobs and drafts rest on: clip time arithmetic, draft ids and restore. */
@RunWith(RobolectricTestRunner.class)
public class EditorRulesTest {
    private final EditorMedia media = new EditorMedia();

    private static VideoClip clip(int index) {
        return New_VideoEditActivity.videoBeanList.get(index);
    }

    /** A second trim is measured inside the first: the handles move within the trimmed piece's file range. */
    @Test
    public void retrimMovesTheFileRangeByTheHandlesAndRetimesLaterClips() throws Exception {
        New_VideoEditActivity editor = media.open(media.video("a.mp4", 4), media.video("b.mp4", 2));
        editor.trimClip(1000, 3000, 0);
        until(() -> clip(0).startTimeInUrl == 1000);
        assertEquals(1000, clip(0).startTimeInUrl);
        assertEquals(3000, clip(0).endTimeInUrl);
        // The handles sit at 1000..3000 of the piece: 1500..2500 keeps the file's 1500..2500.
        editor.trimClip(1500, 2500, 0);
        until(() -> clip(0).duration == 1000);
        idle(200);
        assertEquals(1500, clip(0).startTimeInUrl);
        assertEquals(2500, clip(0).endTimeInUrl);
        assertEquals(1000, clip(0).duration);
        assertEquals(1000, clip(1).startTime);
        assertEquals(3000, clip(1).endTime);
        assertEquals(3000, VideoClip.totalDuration);
    }

    /** Splitting a trimmed clip splits its file range: the second part starts at the split point. */
    @Test
    public void splitOfATrimmedClipKeepsEachPartsFileRange() throws Exception {
        New_VideoEditActivity editor = media.open(media.video("a.mp4", 3));
        editor.trimClip(500, 2500, 0);
        until(() -> clip(0).startTimeInUrl == 500);
        VideoClip.currentTurnedOnlyIndex = 0;
        editor.splitAt(800);
        until(() -> New_VideoEditActivity.videoBeanList.size() == 2 && editor.audioPlayer.getCurrentTimeline().getWindowCount() == 2);
        idle(200);
        assertEquals(2, New_VideoEditActivity.videoBeanList.size());
        assertEquals(500, clip(0).startTimeInUrl);
        assertEquals(1300, clip(0).endTimeInUrl);
        assertEquals(1300, clip(1).startTimeInUrl);
        assertEquals(2500, clip(1).endTimeInUrl);
        assertEquals(800, clip(1).startTime);
        assertEquals(2000, VideoClip.totalDuration);
    }

    /** Delete removes the current clip and retimes the rest; the last clip stays. */
    @Test
    public void deleteRetimesAndKeepsTheLastClip() throws Exception {
        New_VideoEditActivity editor = media.open(media.video("a.mp4", 2), media.video("b.mp4", 3), media.image("c.jpg"));
        New_CustomPlayerControlView.currentVideoIndex = 0;
        new RemoveClipTask(editor).run();
        until(() -> editor.audioPlayer.getCurrentTimeline().getWindowCount() == 2);
        idle(200);
        assertEquals(0, clip(0).startTime);
        assertEquals(3000, clip(1).startTime);
        assertEquals(6000, VideoClip.totalDuration);
        New_CustomPlayerControlView.currentVideoIndex = 1;
        new RemoveClipTask(editor).run();
        until(() -> editor.audioPlayer.getCurrentTimeline().getWindowCount() == 1);
        New_CustomPlayerControlView.currentVideoIndex = 0;
        new RemoveClipTask(editor).run();
        idle(300);
        assertEquals(1, New_VideoEditActivity.videoBeanList.size());
        assertEquals(1, editor.audioPlayer.getCurrentTimeline().getWindowCount());
    }

    /** A reopened draft saves under its own id; an image's duration comes back with it. */
    @Test
    public void reopenedDraftKeepsItsIdAndTheImageDuration() throws Exception {
        New_VideoEditActivity editor = media.open(media.video("a.mp4", 2), media.image("c.jpg"));
        editor.loadClip(0, 5000, 1);
        until(() -> editor.audioPlayer.getCurrentTimeline().getWindowCount() == 2);
        idle(200);
        editor.saveDraft();
        File file = new File(editor.getExternalFilesDir(null), "draft.json");
        String id = new JSONObject(new String(Files.readAllBytes(file.toPath()))).getJSONArray("id").get(0).toString();

        Intent reopen = new Intent(editor, New_VideoEditActivity.class).putExtra("video_source", "draft")
                .putExtra("draftIndex", id).putExtra("editMode", -1);
        New_VideoEditActivity again = EditorMedia.settle(Robolectric.buildActivity(New_VideoEditActivity.class, reopen).setup().get());
        assertEquals(5000, clip(1).duration);
        assertEquals(7000, VideoClip.totalDuration);
        again.saveDraft();
        JSONObject drafts = new JSONObject(new String(Files.readAllBytes(file.toPath())));
        assertEquals(1, drafts.getInt("draftSize"));
        assertEquals(1, drafts.getJSONArray("id").length());
        assertEquals(2, drafts.getJSONObject(id).getInt("videoSize"));
    }
}
