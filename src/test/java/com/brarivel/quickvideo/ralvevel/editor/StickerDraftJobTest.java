package com.brarivel.quickvideo.ralvevel.editor;

import static com.brarivel.quickvideo.ralvevel.editor.EditorMedia.idle;
import static com.brarivel.quickvideo.ralvevel.editor.StickerJobsTest.in;
import static com.brarivel.quickvideo.ralvevel.editor.StickerJobsTest.tap;
import static com.brarivel.quickvideo.ralvevel.editor.StickerJobsTest.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.New_DraftActivity;
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.TextStickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import animation.CyclePumpingEffect;
import animation.FadeOutEffect;
import animation.SlideFadeInLeftToRightEffect;
import app.editor2.AnimationPagerFragment;
import app.util.BubbleView;
import host.ThemeServer;
import sticker.BubbleStickerView;
import sticker.GifStickerView;
import sticker.TextStickerEditor;

/** A text, a bubble and a Lottie sticker with their animations come back with the draft. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerDraftJobTest {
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

    /** The sticker selected on the timeline, its animation panel: an in and an out preset (or a loop), then confirm. */
    static void animate(New_VideoEditActivity editor, int sticker, int in, int out, int loop) {
        editor.editFragment.onBubbleSelected(editor.editFragment.progressView.bubbleList.get(sticker));
        tap(in(editor.editFragment, R.id.rl_edit));
        if (loop < 0) {
            ((SeekBar) in(editor.lutFragment, R.id.sticker_anim_duration)).setProgress(8);
            tapItem((RecyclerView) in(editor.lutFragment, R.id.rv_in_out_animate), in, R.id.animate_item_layout);
            tap(in(editor.lutFragment, R.id.out));
            tapItem((RecyclerView) in(editor.lutFragment, R.id.rv_in_out_animate), out, R.id.animate_item_layout);
        } else {
            ((SeekBar) in(editor.lutFragment, R.id.sticker_cycle_anim_duration)).setProgress(12);
            tapItem((RecyclerView) in(editor.lutFragment, R.id.rv_cycle_animate), loop, R.id.animate_item_layout);
        }
        tap(in(editor.lutFragment, R.id.iv_sticker_animate_confirm));
    }

    static void assertInOut(GifStickerView view) {
        assertEquals(2, view.getAnimations().size());
        assertTrue(view.getAnimations().get(0) instanceof SlideFadeInLeftToRightEffect);
        assertTrue(view.getAnimations().get(1) instanceof FadeOutEffect);
        assertEquals(800, view.getAnimDuration());
    }

    @Test
    public void textBubbleAndLottieComeBackWithTheirAnimations() throws Exception {
        New_VideoEditActivity editor = media.open(media.video("a.mp4", 4));
        TextJobsTest.textPanel(editor);
        TextStickerEditor textEditor = TextJobsTest.addText(editor);
        textEditor.editText.setText("Hello draft");
        tap(textEditor.colorButton);
        tapItem(textEditor.colorFunctionLayout.textColorList, 3, com.karumi.dexter.R.id.icon);
        tap(textEditor.confirmButton);
        tapItem((RecyclerView) in(editor.bubbleTextFragment, R.id.rv_bubbletext), 3, R.id.iv_sticker);
        tap(in(editor.bubbleTextFragment, R.id.iv_bubbletext_confirm));
        tap(in(editor.editFragment, R.id.rl_addanimate));
        tapItem(((AnimationPagerFragment) DownloadedStickerJobsTest.page(editor.animationFragment, R.id.sliding_tab_animation_layout, R.id.vp_animation, 0)).recyclerView, 2, R.id.iv_animation);
        BubbleView lottie = (BubbleView) editor.stickerList.get(2);
        animate(editor, 0, 1, 7, -1);
        animate(editor, 1, 1, 7, -1);
        animate(editor, 2, 0, 0, 5);

        editor.findViewById(R.id.new_back_up).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit_save_draft).performClick();
        idle(200);
        New_DraftActivity drafts = Robolectric.buildActivity(New_DraftActivity.class).setup().get();
        idle(300);
        RecyclerView rows = drafts.findViewById(R.id.new_draft_list);
        EffectJobsTest.layOut(rows, 1080, 1920);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.new_draft_item).performClick();
        New_VideoEditActivity reopened = EditorMedia.settle(Robolectric.buildActivity(New_VideoEditActivity.class, shadowOf(drafts).getNextStartedActivity()).setup().get());
        idle(1500);

        assertEquals(3, reopened.stickerList.size());
        TextStickerView text = null;
        BubbleStickerView bubble = null;
        BubbleView animation = null;
        for (GifStickerView view : reopened.stickerList) {
            if (view instanceof TextStickerView) text = (TextStickerView) view;
            if (view instanceof BubbleStickerView) bubble = (BubbleStickerView) view;
            if (view instanceof BubbleView) animation = (BubbleView) view;
        }
        assertEquals("Hello draft", text.getText());
        assertEquals(Color.parseColor("#F44336"), text.textPaint.getColor());
        assertInOut(text);
        assertEquals("sticker/bubble/bubble3.png", bubble.getUrls().get(0));
        assertInOut(bubble);
        assertEquals(lottie.getAnimationAssetPath(), animation.getAnimationAssetPath());
        assertEquals(lottie.getEndTime(), animation.getEndTime());
        assertEquals(1, animation.getAnimations().size());
        assertTrue(animation.getAnimations().get(0) instanceof CyclePumpingEffect);
        assertEquals(2, animation.getAnimate_mode());
        assertEquals(1200, animation.getAnimDuration());
    }
}
