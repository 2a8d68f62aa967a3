package com.brarivel.quickvideo.ralvevel.editor;

import static com.brarivel.quickvideo.ralvevel.editor.EditorMedia.idle;
import static com.brarivel.quickvideo.ralvevel.editor.EditorMedia.until;
import static com.brarivel.quickvideo.ralvevel.editor.StickerJobsTest.at;
import static com.brarivel.quickvideo.ralvevel.editor.StickerJobsTest.in;
import static com.brarivel.quickvideo.ralvevel.editor.StickerJobsTest.tap;
import static com.brarivel.quickvideo.ralvevel.editor.StickerJobsTest.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_BubbleHandleView;
import com.brarivel.quickvideo.ralvevel.view.TextStickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.sticker.ColorAdapter;
import app.sticker.FontListAdapter;
import host.ThemeServer;
import sticker.TextStickerEditor;

/** A text (words, colour, font, bold, italic, time range, move, delete) and a bubble. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextJobsTest {
    private final EditorMedia media = new EditorMedia();
    private ThemeServer server;

    @Before
    public void serve() throws Exception {
        server = ThemeServer.start(ThemeServer.EDITOR_FOLDER, "editor.server.url");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** What the phone shows: the view drawn once. */
    static void frame(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
    }

    static void finger(View view, int action, long downTime, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    static void tapAt(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        finger(view, MotionEvent.ACTION_DOWN, down, x, y);
        idle(20);
        finger(view, MotionEvent.ACTION_UP, down, x, y);
    }

    /** A point on the text's words, away from its corner icons: a third of the way along its middle line. */
    static float[] onWords(TextStickerView text) {
        float[] p = text.mappedPoints;
        return new float[]{p[0] + (p[8] - p[0]) * 2 / 3, p[9]};
    }

    /** Opens the text panel of the sticker timeline, as from the Sticker tab. */
    static void textPanel(New_VideoEditActivity editor) {
        tap(editor.findViewById(R.id.tv_sticker));
        tap(in(editor.editFragment, R.id.rl_addtext));
        assertTrue(editor.bubbleTextFragment.isVisible());
    }

    /** "Add Label" of the text panel, then a double tap on the new text opens its editor. */
    static TextStickerEditor addText(New_VideoEditActivity editor) {
        tapItem((RecyclerView) in(editor.bubbleTextFragment, R.id.rv_bubbletext), 0, R.id.rl_add_label);
        TextStickerView text = (TextStickerView) editor.stickerList.get(editor.stickerList.size() - 1);
        frame(text);
        tapAt(text, onWords(text)[0], onWords(text)[1]);
        idle(60);
        tapAt(text, onWords(text)[0], onWords(text)[1]);
        idle(100);
        return editor.textStickerEditor;
    }

    @Test
    public void textWordsColourFontStyleTimeMoveAndDelete() throws Exception {
        New_VideoEditActivity editor = media.open(media.video("a.mp4", 4));
        textPanel(editor);
        TextStickerEditor textEditor = addText(editor);
        TextStickerView text = (TextStickerView) editor.stickerList.get(0);
        assertEquals("Double tap to edit", text.getText());
        assertTrue(textEditor.popup.isShowing());

        textEditor.editText.setText("Hello video");
        assertEquals("Hello video", text.getText());

        tap(textEditor.colorButton);
        RecyclerView colors = textEditor.colorFunctionLayout.textColorList;
        colors.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        colors.layout(0, 0, 1080, 200);
        tap(((ColorAdapter.ColorHolder) colors.findViewHolderForAdapterPosition(3)).colorView);
        assertEquals(Color.parseColor("#F44336"), text.textPaint.getColor());

        // A bundled font, then the server's font (listed from fonts_cfg.txt, fetched on a tap).
        tap(textEditor.fontButton);
        tapItem(textEditor.fontList, 4, R.id.font_panel_view);
        assertEquals("fonts/Bangers-Regular.ttf", text.getFontPath());
        until(() -> textEditor.fontAdapter.getItemCount() == 7);
        tapItem(textEditor.fontList, 6, R.id.font_server_view);
        until(() -> text.getFontPath().endsWith("Typewriter.ttf"));
        assertTrue(text.getFontPath().endsWith("fonts/Typewriter.ttf"));

        tap(textEditor.boldButton);
        assertTrue(text.bold);
        tap(textEditor.italicButton);
        assertEquals(-0.2f, text.getSkewX(), 0f);
        tap(textEditor.confirmButton);
        assertFalse(textEditor.popup.isShowing());

        // Its range 1..3 s on the sticker timeline: it shows then only.
        tap(in(editor.bubbleTextFragment, R.id.iv_bubbletext_confirm));
        New_BubbleHandleView handle = editor.editFragment.progressView.bubbleList.get(0);
        editor.editFragment.onLeftHandleMove(handle, 1000);
        editor.editFragment.onRightHandleMove(handle, 3000);
        at(editor, 500);
        assertEquals(View.GONE, text.getVisibility());
        at(editor, 1500);
        assertEquals(View.VISIBLE, text.getVisibility());

        // A finger drags it 60 px right and 40 px down.
        frame(text);
        float[] before = new float[9];
        text.matrix.getValues(before);
        float x = onWords(text)[0], y = onWords(text)[1];
        long down = SystemClock.uptimeMillis();
        finger(text, MotionEvent.ACTION_DOWN, down, x, y);
        finger(text, MotionEvent.ACTION_MOVE, down, x + 30, y + 20);
        finger(text, MotionEvent.ACTION_MOVE, down, x + 60, y + 40);
        finger(text, MotionEvent.ACTION_UP, down, x + 60, y + 40);
        float[] after = new float[9];
        text.matrix.getValues(after);
        assertEquals(before[Matrix.MTRANS_X] + 60, after[Matrix.MTRANS_X], 0.5f);
        assertEquals(before[Matrix.MTRANS_Y] + 40, after[Matrix.MTRANS_Y], 0.5f);

        // A tap on its delete icon takes it off the video and the timeline.
        idle(400);
        frame(text);
        tapAt(text, text.mappedPoints[2] - 20, text.mappedPoints[3]);
        idle(400);
        assertTrue(editor.stickerList.isEmpty());
        assertNull(text.getParent());
        assertTrue(editor.editFragment.progressView.bubbleList.isEmpty());
    }

    /** Reopened, the editor highlights the text's bundled font in its own row, not a server row further down. */
    @Test
    public void reopenedEditorHighlightsTheBundledFontsRow() throws Exception {
        New_VideoEditActivity editor = media.open(media.video("a.mp4", 4));
        textPanel(editor);
        TextStickerEditor textEditor = addText(editor);
        TextStickerView text = (TextStickerView) editor.stickerList.get(0);
        tap(textEditor.fontButton);
        tapItem(textEditor.fontList, 2, R.id.font_panel_view);
        assertEquals("fonts/PlayfairDisplaySC-Regular.otf", text.getFontPath());
        tap(textEditor.confirmButton);
        idle(400);
        tapAt(text, onWords(text)[0], onWords(text)[1]);
        idle(60);
        tapAt(text, onWords(text)[0], onWords(text)[1]);
        idle(100);
        assertTrue(textEditor.popup.isShowing());
        assertEquals(2, textEditor.fontAdapter.selectedIndex);
    }

    @Test
    public void bubbleFromTheTextPanel() throws Exception {
        New_VideoEditActivity editor = media.open(media.video("a.mp4", 4));
        textPanel(editor);
        tapItem((RecyclerView) in(editor.bubbleTextFragment, R.id.rv_bubbletext), 3, R.id.iv_sticker);
        assertEquals(1, editor.stickerViews.size());
        sticker.BubbleStickerView bubble = (sticker.BubbleStickerView) editor.stickerViews.get(0);
        assertEquals("sticker/bubble/bubble3.png", bubble.getUrls().get(0));
        assertEquals(bubble, editor.stickerList.get(0));
        assertEquals(editor.bottomOverlay, bubble.getParent());
        assertEquals(1, editor.editFragment.progressView.bubbleList.size());
        assertEquals(bubble.getStartTime() + 2000, bubble.getEndTime());
    }
}
