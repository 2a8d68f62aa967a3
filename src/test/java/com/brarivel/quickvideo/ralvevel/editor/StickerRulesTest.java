package com.brarivel.quickvideo.ralvevel.editor;

import static com.brarivel.quickvideo.ralvevel.editor.DownloadedStickerJobsTest.page;
import static com.brarivel.quickvideo.ralvevel.editor.EditorMedia.until;
import static com.brarivel.quickvideo.ralvevel.editor.StickerJobsTest.at;
import static com.brarivel.quickvideo.ralvevel.editor.StickerJobsTest.in;
import static com.brarivel.quickvideo.ralvevel.editor.StickerJobsTest.stickerPage;
import static com.brarivel.quickvideo.ralvevel.editor.StickerJobsTest.tap;
import static com.brarivel.quickvideo.ralvevel.editor.StickerJobsTest.tapItem;
import static com.brarivel.quickvideo.ralvevel.editor.TextJobsTest.addText;
import static com.brarivel.quickvideo.ralvevel.editor.TextJobsTest.textPanel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.TextStickerView;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.editor2.NetStickerFragment;
import host.ThemeServer;
import sticker.PictureStickerView;
import sticker.TextStickerEditor;

/** The rules the jobs rest on: when a sticker shows, the text limit, an unpacked pack. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerRulesTest {
    private final EditorMedia media = new EditorMedia();

    /** A sticker shows from its start to its end and one 20 ms pass after; a text follows the same rule. */
    @Test
    public void aStickerShowsInItsTimeRangeOnly() throws Exception {
        New_VideoEditActivity editor = media.open(media.video("a.mp4", 4));
        tap(editor.findViewById(R.id.tv_sticker));
        tap(in(editor.editFragment, R.id.rl_addsticker));
        tapItem(stickerPage(editor, 0), 0, R.id.iv_sticker);
        PictureStickerView sticker = editor.stickerViews.get(0);
        sticker.setStartTime(1000);
        sticker.setEndTime(2000);
        tap(in(editor.stickerFragment, R.id.iv_sticker_confirm));
        tap(in(editor.editFragment, R.id.rl_addtext));
        addText(editor);
        TextStickerView text = (TextStickerView) editor.stickerList.get(1);
        text.setStartTime(2500);
        text.setEndTime(3000);
        long[] times = {999, 1000, 2000, 2020, 2040, 2499, 2500, 3020, 3040};
        String[] sticker1 = new String[times.length];
        String[] text1 = new String[times.length];
        for (int i = 0; i < times.length; i++) {
            at(editor, times[i]);
            sticker1[i] = sticker.getVisibility() == View.VISIBLE ? "shown" : "hidden";
            text1[i] = text.getVisibility() == View.VISIBLE ? "shown" : "hidden";
        }
        assertEquals(Arrays.asList("hidden", "shown", "shown", "shown", "hidden", "hidden", "hidden", "hidden", "hidden"), Arrays.asList(sticker1));
        assertEquals(Arrays.asList("hidden", "hidden", "hidden", "hidden", "hidden", "hidden", "shown", "shown", "hidden"), Arrays.asList(text1));
    }

    /** 41 characters are refused with a word to the user and the editor stays; 40 are taken. */
    @Test
    public void aTextTakesFortyCharactersAtMost() throws Exception {
        ThemeServer server = ThemeServer.start(ThemeServer.EDITOR_FOLDER, "editor.server.url");
        try {
            New_VideoEditActivity editor = media.open(media.video("a.mp4", 2));
            textPanel(editor);
            TextStickerEditor textEditor = addText(editor);
            String forty = "0123456789012345678901234567890123456789";
            textEditor.editText.setText(forty + "!");
            tap(textEditor.confirmButton);
            assertEquals("Enter no more than 40 characters", ShadowToast.getTextOfLatestToast());
            assertTrue(textEditor.popup.isShowing());
            textEditor.editText.setText(forty);
            tap(textEditor.confirmButton);
            assertFalse(textEditor.popup.isShowing());
            assertEquals(forty, ((TextStickerView) editor.stickerList.get(0)).getText());
        } finally {
            server.stop();
        }
    }

    /** A downloaded pack is unpacked into a folder of its name; while that folder is there, the page shows it without the server. */
    @Test
    public void anUnpackedPackIsShownWithoutDownloadingAgain() throws Exception {
        ThemeServer server = ThemeServer.start(ThemeServer.EDITOR_FOLDER, "editor.server.url");
        DownloadedStickerJobsTest.forgetPacks();
        New_VideoEditActivity editor = media.open(media.video("a.mp4", 2));
        tap(editor.findViewById(R.id.tv_sticker));
        tap(in(editor.editFragment, R.id.rl_addsticker));
        NetStickerFragment pack = (NetStickerFragment) page(editor.stickerFragment, R.id.sliding_tab_layout, R.id.vp, 7);
        tap(pack.downloadButton);
        until(() -> pack.recyclerView.getVisibility() == View.VISIBLE);
        server.stop();
        String[] unpacked = new File(NetStickerFragment.unzipDir, "net2").list();
        Arrays.sort(unpacked);
        assertEquals(Arrays.asList("1.png", "2.png", "3.png", "4.png", "5.png", "6.png"), Arrays.asList(unpacked));
        assertTrue(new File(NetStickerFragment.downloadDir, "net2.zip").isFile());
        editor.finish();

        New_VideoEditActivity again = media.open(media.video("b.mp4", 2));
        tap(again.findViewById(R.id.tv_sticker));
        tap(in(again.editFragment, R.id.rl_addsticker));
        NetStickerFragment shown = (NetStickerFragment) page(again.stickerFragment, R.id.sliding_tab_layout, R.id.vp, 7);
        assertEquals(View.VISIBLE, shown.recyclerView.getVisibility());
        assertEquals(View.GONE, shown.downloadLayout.getVisibility());
        assertEquals(6, shown.adapter.getItemCount());
        NetStickerFragment other = (NetStickerFragment) page(again.stickerFragment, R.id.sliding_tab_layout, R.id.vp, 8);
        assertEquals(View.VISIBLE, other.downloadLayout.getVisibility());
    }
}
