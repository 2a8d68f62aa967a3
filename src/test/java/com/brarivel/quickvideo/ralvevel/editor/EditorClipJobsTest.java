package com.brarivel.quickvideo.ralvevel.editor;

import static com.brarivel.quickvideo.ralvevel.editor.EditorMedia.idle;
import static com.brarivel.quickvideo.ralvevel.editor.EditorMedia.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView;
import com.brarivel.quickvideo.ralvevel.view.aaa.New_BubbleSeekBar;
import com.google.android.exoplayer2.Timeline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import model.VideoClip;

/** Open two videos and an image, play and seek; trim, split, delete, image duration. */
@RunWith(RobolectricTestRunner.class)
public class EditorClipJobsTest {
    private final EditorMedia media = new EditorMedia();

    private New_VideoEditActivity openThree() throws Exception {
        return media.open(media.video("a.mp4", 2), media.video("b.mp4", 3), media.image("c.jpg"));
    }

    private static long[] windowDurations(New_VideoEditActivity editor) {
        Timeline timeline = editor.audioPlayer.getCurrentTimeline();
        long[] out = new long[timeline.getWindowCount()];
        for (int i = 0; i < out.length; i++) out[i] = timeline.getWindow(i, new Timeline.Window()).getDurationMs();
        return out;
    }

    private static long[] clipDurations() {
        long[] out = new long[New_VideoEditActivity.videoBeanList.size()];
        for (int i = 0; i < out.length; i++) out[i] = New_VideoEditActivity.videoBeanList.get(i).duration;
        return out;
    }

    /** Lets the app run until the clips and the player's windows last as given: the player reads new clips on its own threads. */
    private static void untilDurations(New_VideoEditActivity editor, long... durations) {
        until(() -> java.util.Arrays.equals(durations, clipDurations()) && java.util.Arrays.equals(durations, windowDurations(editor)));
    }

    /** A tap on a clip of the strip under the player, as a person selects it. */
    private static void selectClip(New_VideoEditActivity editor, int index) {
        RecyclerView strip = editor.findViewById(R.id.rv_clip);
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 200);
        strip.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.img_clip_item).performClick();
        idle(300);
    }

    private static void tap(New_VideoEditActivity editor, int id) {
        editor.findViewById(id).performClick();
        idle(300);
    }

    @Test
    public void opensTwoVideosAndAnImageAndPlaysThroughThem() throws Exception {
        New_VideoEditActivity editor = openThree();
        assertArrayEquals(new long[]{2000, 3000, 3000}, clipDurations());
        assertArrayEquals(new long[]{2000, 3000, 3000}, windowDurations(editor));
        RecyclerView strip = editor.findViewById(R.id.rv_clip);
        assertEquals(3, strip.getAdapter().getItemCount());
        New_CustomPlayerControlView control = editor.findViewById(R.id.player_control_view);
        assertEquals(8000, control.getTotalDuration());

        View play = editor.findViewById(R.id.player_play);
        play.performClick();
        assertTrue(editor.audioPlayer.getPlayWhenReady());
        play.performClick();
        assertFalse(editor.audioPlayer.getPlayWhenReady());
        play.performClick();
        until(() -> editor.audioPlayer.getCurrentWindowIndex() > 0 || editor.audioPlayer.getCurrentPosition() > 0);
        assertTrue(editor.audioPlayer.getCurrentWindowIndex() > 0 || editor.audioPlayer.getCurrentPosition() > 0);
        // The host's clock may have run the player to the end; a tap there starts over 30 ms later.
        idle(100);
        editor.pausePlayback();
        idle(100);

        control.seekToPosition(6500);
        idle(100);
        control.updateProgress();
        assertEquals(2, editor.audioPlayer.getCurrentWindowIndex());
        assertEquals(1500, editor.audioPlayer.getCurrentPosition());
        assertEquals(6500, control.getTotalCurrentPosition());
        control.seekToPosition(2500);
        idle(100);
        control.updateProgress();
        assertEquals(1, editor.audioPlayer.getCurrentWindowIndex());
        assertEquals(2500, control.getTotalCurrentPosition());
    }

    @Test
    public void trimsSplitsDeletesAndSetsAnImageDuration() throws Exception {
        New_VideoEditActivity editor = openThree();

        // Trim the second clip (3 s) to 0.5..2.5 s.
        selectClip(editor, 1);
        tap(editor, R.id.ll_trim_layout);
        editor.clipFragment.onLeftHandleMoved(500);
        editor.clipFragment.onRightHandleMoved(2500);
        tap(editor, R.id.iv_trim_confirm);
        untilDurations(editor, 2000, 2000, 3000);
        assertArrayEquals(new long[]{2000, 2000, 3000}, clipDurations());
        assertArrayEquals(new long[]{2000, 2000, 3000}, windowDurations(editor));
        VideoClip trimmed = New_VideoEditActivity.videoBeanList.get(1);
        assertEquals(500, trimmed.startTimeInUrl);
        assertEquals(2500, trimmed.endTimeInUrl);
        assertEquals(2000, trimmed.startTime);

        // Split the first clip (2 s) at 0.8 s: two clips replace it.
        selectClip(editor, 0);
        tap(editor, R.id.ll_split_layout);
        editor.clipFragment.onTimeChanged(800);
        tap(editor, R.id.iv_trim_confirm);
        untilDurations(editor, 800, 1200, 2000, 3000);
        idle(200);
        assertArrayEquals(new long[]{800, 1200, 2000, 3000}, clipDurations());
        assertArrayEquals(new long[]{800, 1200, 2000, 3000}, windowDurations(editor));

        // Delete the trimmed clip.
        selectClip(editor, 2);
        tap(editor, R.id.ll_delete_layout);
        untilDurations(editor, 800, 1200, 3000);
        idle(200);
        assertArrayEquals(new long[]{800, 1200, 3000}, clipDurations());
        assertArrayEquals(new long[]{800, 1200, 3000}, windowDurations(editor));

        // The image lasts 5 s.
        selectClip(editor, 2);
        tap(editor, R.id.ll_duration_layout);
        New_BubbleSeekBar bar = editor.imageTrimFragment.seekBar;
        bar.onProgressChanged(bar, Math.round((5f - bar.minProgress) * 10), true);
        editor.imageTrimFragment.getView().findViewById(R.id.iv_trim_confirm).performClick();
        untilDurations(editor, 800, 1200, 5000);
        idle(200);
        assertArrayEquals(new long[]{800, 1200, 5000}, clipDurations());
        assertArrayEquals(new long[]{800, 1200, 5000}, windowDurations(editor));
        assertEquals(7000, VideoClip.totalDuration);
    }

    private static void assertArrayEquals(long[] expected, long[] actual) {
        org.junit.Assert.assertArrayEquals(java.util.Arrays.toString(actual), expected, actual);
    }
}
