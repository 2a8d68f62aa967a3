package com.brarivel.quickvideo.ralvevel.editor;

import static com.brarivel.quickvideo.ralvevel.editor.EditorMedia.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_BubbleHandleView;
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView;
import com.brarivel.quickvideo.ralvevel.view.New_SlidingTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.editor2.EffectFragment;
import sticker.PictureStickerView;

/** A bundled sticker and an animated frame sticker; time range, move, scale, delete. */
@RunWith(RobolectricTestRunner.class)
public class StickerJobsTest {
    private final EditorMedia media = new EditorMedia();

    static void tap(View view) {
        view.performClick();
        idle(200);
    }

    static View in(Fragment panel, int id) {
        return panel.getView().findViewById(id);
    }

    /** A tap on item position of a list, once the list is laid out as on a phone. */
    static void tapItem(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1200);
        tap(list.findViewHolderForAdapterPosition(position).itemView.findViewById(id));
    }

    /** The sticker panel's page, its tab tapped (pages 0 to 5 are the bundled groups). */
    static RecyclerView stickerPage(New_VideoEditActivity editor, int page) {
        tap(((New_SlidingTabLayout) in(editor.stickerFragment, R.id.sliding_tab_layout)).tabStrip.getChildAt(page));
        return ((EffectFragment) editor.stickerFragment.getPages().get(page)).recyclerView;
    }

    static void touch(View view, int action, float... xy) {
        long t = SystemClock.uptimeMillis();
        int pointers = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, pointers, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static float[] values(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        return v;
    }

    /** Seeks the timeline to ms and lets the control view's 20 ms pass show what lives then. */
    static void at(New_VideoEditActivity editor, long ms) {
        ((New_CustomPlayerControlView) editor.findViewById(R.id.player_control_view)).seekToPosition(ms);
        idle(100);
    }

    @Test
    public void bundledAndAnimatedStickersTimedMovedScaledAndDeleted() throws Exception {
        New_VideoEditActivity editor = media.open(media.video("a.mp4", 4));
        tap(editor.findViewById(R.id.tv_sticker));
        assertTrue(editor.editFragment.isVisible());
        tap(in(editor.editFragment, R.id.rl_addsticker));
        assertTrue(editor.stickerFragment.isVisible());

        // A bundled sticker: two seconds from the play position.
        long now = ((New_CustomPlayerControlView) editor.findViewById(R.id.player_control_view)).getTotalCurrentPosition();
        tapItem(stickerPage(editor, 0), 2, R.id.iv_sticker);
        assertEquals(1, editor.stickerViews.size());
        PictureStickerView sticker = editor.stickerViews.get(0);
        assertEquals("sticker/wave/3.png", sticker.getUrls().get(0));
        assertEquals(now, sticker.getStartTime());
        assertEquals(now + 2000, sticker.getEndTime());
        assertEquals(editor.bottomOverlay, sticker.getParent());
        assertFalse(sticker.gif);

        // Its range on the sticker timeline: 1..3 s; it shows then only.
        tap(in(editor.stickerFragment, R.id.iv_sticker_confirm));
        assertTrue(editor.editFragment.isVisible());
        New_BubbleHandleView handle = editor.editFragment.progressView.bubbleList.get(0);
        editor.editFragment.onLeftHandleMove(handle, 1000);
        editor.editFragment.onRightHandleMove(handle, 3000);
        at(editor, 500);
        assertEquals(View.GONE, sticker.getVisibility());
        at(editor, 2000);
        assertEquals(View.VISIBLE, sticker.getVisibility());
        at(editor, 3500);
        assertEquals(View.GONE, sticker.getVisibility());

        // A finger moves it 50 px right and 30 px down; two fingers spread apart scale it up.
        at(editor, 2000);
        float[] before = values(sticker.matrix);
        float cx = before[Matrix.MTRANS_X] + sticker.getBitmap().getWidth() * before[Matrix.MSCALE_X] / 2;
        float cy = before[Matrix.MTRANS_Y] + sticker.getBitmap().getHeight() * before[Matrix.MSCALE_Y] / 2;
        touch(sticker, MotionEvent.ACTION_DOWN, cx, cy);
        touch(sticker, MotionEvent.ACTION_MOVE, cx + 50, cy + 30);
        touch(sticker, MotionEvent.ACTION_UP, cx + 50, cy + 30);
        float[] moved = values(sticker.matrix);
        assertEquals(before[Matrix.MTRANS_X] + 50, moved[Matrix.MTRANS_X], 0.5f);
        assertEquals(before[Matrix.MTRANS_Y] + 30, moved[Matrix.MTRANS_Y], 0.5f);
        touch(sticker, MotionEvent.ACTION_DOWN, cx, cy);
        touch(sticker, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, cx + 100, cy);
        touch(sticker, MotionEvent.ACTION_MOVE, cx, cy, cx + 200, cy);
        assertEquals(2 * moved[Matrix.MSCALE_X], values(sticker.matrix)[Matrix.MSCALE_X], 0.01f);

        // An animated sticker (frames of a folder): it steps through its frames as the video plays.
        tap(in(editor.editFragment, R.id.rl_addsticker));
        tapItem(stickerPage(editor, 4), 0, R.id.iv_sticker);
        assertEquals(2, editor.stickerViews.size());
        PictureStickerView animated = editor.stickerViews.get(1);
        assertTrue(animated.gif);
        assertEquals(3, animated.getBitmaps().size());
        int frame = animated.getFrameIndex();
        android.graphics.Bitmap shown = animated.getBitmap();
        at(editor, 2100);
        assertNotEquals(frame, animated.getFrameIndex());
        assertNotEquals(shown, animated.getBitmap());
        tap(in(editor.stickerFragment, R.id.iv_sticker_confirm));

        // Deleting the selected sticker from the timeline panel takes it off the video.
        tap(in(editor.editFragment, R.id.rl_delete));
        assertEquals(1, editor.stickerViews.size());
        assertEquals(sticker, editor.stickerViews.get(0));
        assertEquals(null, animated.getParent());
        assertEquals(1, editor.editFragment.progressView.bubbleList.size());
    }
}
