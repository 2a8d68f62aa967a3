package com.brarivel.quickvideo.ralvevel.editor;

import static com.brarivel.quickvideo.ralvevel.editor.EditorMedia.until;
import static com.brarivel.quickvideo.ralvevel.editor.StickerJobsTest.at;
import static com.brarivel.quickvideo.ralvevel.editor.StickerJobsTest.in;
import static com.brarivel.quickvideo.ralvevel.editor.StickerJobsTest.tap;
import static com.brarivel.quickvideo.ralvevel.editor.StickerJobsTest.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.io.File;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_SlidingTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import animation.CyclePumpingEffect;
import animation.FadeOutEffect;
import animation.SlideFadeInLeftToRightEffect;
import app.editor2.EffectFragment;
import app.editor2.NetAnimationFragment;
import app.editor2.NetStickerFragment;
import app.util.BubbleView;
import host.ThemeServer;
import sticker.PictureStickerView;

/** A sticker pack and the Lottie pack downloaded from the server, a pick of each; animations. */
@RunWith(RobolectricTestRunner.class)
public class DownloadedStickerJobsTest {
    private final EditorMedia media = new EditorMedia();
    private ThemeServer server;

    @Before
    public void serve() throws Exception {
        server = ThemeServer.start(ThemeServer.EDITOR_FOLDER, "editor.server.url");
        forgetPacks();
    }

    /** No pack unpacked yet: the packs' folders (named once per process) may hold an earlier test's. */
    static void forgetPacks() throws Exception {
        for (String dir : new String[]{NetStickerFragment.unzipDir, NetAnimationFragment.netAnimationUnzipDir}) {
            File folder = new File(dir);
            if (folder.exists()) {
                try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(folder.toPath())) {
                    files.sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
                }
            }
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The page of a picker's pager, its tab tapped. */
    static Fragment page(Fragment picker, int tabs, int pager, int page) {
        tap(((New_SlidingTabLayout) in(picker, tabs)).tabStrip.getChildAt(page));
        androidx.viewpager.widget.ViewPager vp = (androidx.viewpager.widget.ViewPager) in(picker, pager);
        return ((androidx.fragment.app.FragmentPagerAdapter) vp.getAdapter()).getItem(page);
    }

    @Test
    public void stickerPackDownloadedAndOneOfItsStickersAdded() throws Exception {
        New_VideoEditActivity editor = media.open(media.video("a.mp4", 4));
        tap(editor.findViewById(R.id.tv_sticker));
        tap(in(editor.editFragment, R.id.rl_addsticker));
        NetStickerFragment pack = (NetStickerFragment) page(editor.stickerFragment, R.id.sliding_tab_layout, R.id.vp, 6);
        assertEquals(View.VISIBLE, pack.downloadLayout.getVisibility());

        tap(pack.downloadButton);
        until(() -> pack.recyclerView.getVisibility() == View.VISIBLE);
        assertEquals("/video_editor/sticker/net1.zip", server.requests.get(server.requests.size() - 1));
        assertEquals(View.GONE, pack.downloadLayout.getVisibility());
        assertEquals(6, pack.adapter.getItemCount());

        tapItem(pack.recyclerView, 1, R.id.iv_sticker);
        assertEquals(1, editor.stickerViews.size());
        PictureStickerView sticker = editor.stickerViews.get(0);
        assertEquals(NetStickerFragment.unzipDir + "/net1/2.png", sticker.getUrls().get(0));
        assertEquals(96, sticker.getBitmap().getWidth());
        assertEquals(editor.bottomOverlay, sticker.getParent());
    }

    /** A pack page that the system rebuilt with its screen still offers its own pack and downloads it; a bundled page shows its own group. */
    @Test
    public void aRebuiltPackPageDownloadsItsOwnPack() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new NetStickerFragment(7), "pack")
                .add(android.R.id.content, new EffectFragment(3), "bundled").commitNow();
        host.recreate();
        EffectFragment bundled = (EffectFragment) host.get().getSupportFragmentManager().findFragmentByTag("bundled");
        assertEquals(bundled.adapter.allGroups.get(3), bundled.adapter.currentPaths);
        NetStickerFragment pack = (NetStickerFragment) host.get().getSupportFragmentManager().findFragmentByTag("pack");
        assertEquals(View.GONE, pack.recyclerView.getVisibility());
        tap(pack.downloadButton);
        until(() -> pack.recyclerView.getVisibility() == View.VISIBLE);
        assertEquals("/video_editor/sticker/net2.zip", server.requests.get(server.requests.size() - 1));
    }

    @Test
    public void lottiePackDownloadedPickedAndAnimated() throws Exception {
        New_VideoEditActivity editor = media.open(media.video("a.mp4", 4));
        tap(editor.findViewById(R.id.tv_sticker));
        tap(in(editor.editFragment, R.id.rl_addanimate));
        NetAnimationFragment pack = (NetAnimationFragment) page(editor.animationFragment, R.id.sliding_tab_animation_layout, R.id.vp_animation, 2);
        assertEquals(View.VISIBLE, pack.downloadPanel.getVisibility());
        tap(pack.downloadButton);
        until(() -> pack.animationList.getVisibility() == View.VISIBLE);
        assertEquals("/video_editor/lottie_animate/mobilo.zip", server.requests.get(server.requests.size() - 1));
        assertEquals(26, pack.adapter.getItemCount());

        // Picking C: the animation goes on the video for one round (1 s) and the picker closes.
        tapItem(pack.animationList, 2, R.id.iv_animation);
        assertTrue(editor.editFragment.isVisible());
        BubbleView lottie = (BubbleView) editor.stickerViews.get(0);
        assertEquals(NetAnimationFragment.netAnimationUnzipDir + "/mobilo/C.json", lottie.getAnimationAssetPath());
        assertEquals(lottie, editor.stickerList.get(0));
        assertEquals(1000, lottie.getEndTime() - lottie.getStartTime(), 1);
        at(editor, lottie.getStartTime() + 500);
        assertEquals(View.VISIBLE, lottie.getVisibility());
        assertEquals(0.5f, lottie.progress, 0.05f);
        // Played once over its span: at the span's end it shows its last frame, not its first.
        at(editor, lottie.getEndTime());
        assertEquals(1f, lottie.lottieDrawable.getProgress(), 0.01f);

        // The picked animation is the selected sticker: its in and out animations, their duration, then a loop instead.
        tap(in(editor.editFragment, R.id.rl_edit));
        assertTrue(editor.lutFragment.isVisible());
        RecyclerView presets = (RecyclerView) in(editor.lutFragment, R.id.rv_in_out_animate);
        SeekBar duration = (SeekBar) in(editor.lutFragment, R.id.sticker_anim_duration);
        editor.lutFragment.onProgressChanged(duration, 8, true);
        duration.setProgress(8);
        tapItem(presets, 1, R.id.animate_item_layout);
        tap(in(editor.lutFragment, R.id.out));
        tapItem(presets, 7, R.id.animate_item_layout);
        assertEquals(2, lottie.getAnimations().size());
        assertTrue(lottie.getAnimations().get(0) instanceof SlideFadeInLeftToRightEffect);
        assertTrue(lottie.getAnimations().get(1) instanceof FadeOutEffect);
        assertEquals(800, lottie.getAnimDuration());

        SeekBar cycle = (SeekBar) in(editor.lutFragment, R.id.sticker_cycle_anim_duration);
        cycle.setProgress(12);
        tapItem((RecyclerView) in(editor.lutFragment, R.id.rv_cycle_animate), 5, R.id.animate_item_layout);
        assertEquals(1, lottie.getAnimations().size());
        assertTrue(lottie.getAnimations().get(0) instanceof CyclePumpingEffect);
        assertEquals(2, lottie.getAnimate_mode());
        tap(in(editor.lutFragment, R.id.iv_sticker_animate_confirm));
        assertTrue(editor.editFragment.isVisible());
        assertEquals(1200, lottie.getAnimDuration());
    }
}
