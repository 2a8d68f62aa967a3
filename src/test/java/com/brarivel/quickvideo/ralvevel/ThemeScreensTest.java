package com.brarivel.quickvideo.ralvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import host.ThemeServer;

/** The grid of five themes, the preview playing the theme video from the theme server, "use" to the editor. */
@RunWith(RobolectricTestRunner.class)
public class ThemeScreensTest {
    private ThemeServer server;

    @Before
    public void startServer() throws Exception {
        server = ThemeServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("theme.server.url");
    }

    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Idles the main looper, its clock at the wall clock's pace, until the condition holds (at most 30 s: the files come from a server). */
    static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.nanoTime() + 30_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void themePreviewPlaysServedVideoAndUseGoesThroughPickerToEditor() {
        New_ThemeActivity themes = Robolectric.buildActivity(New_ThemeActivity.class).setup().get();
        assertEquals(5, themes.themeList.getAdapter().getItemCount());
        row(themes.themeList, 2).performClick();
        Intent previewIntent = shadowOf(themes).getNextStartedActivity();
        assertEquals(New_ThemePreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        assertEquals(server.url() + "/video_editor/theme/video/go_head.mp4", previewIntent.getStringExtra("theme_video_url"));

        New_ThemePreviewActivity preview = Robolectric.buildActivity(New_ThemePreviewActivity.class, previewIntent).setup().get();
        waitFor(() -> preview.loading.getVisibility() == View.GONE);
        assertTrue(server.requests.contains("/video_editor/theme/video/go_head.mp4"));

        preview.useButton.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(1002, picker.requestCode);
        ArrayList<String> picked = new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.mp4"));
        shadowOf(preview).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        Intent editor = shadowOf(preview).getNextStartedActivity();
        assertEquals(New_VideoEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("go_head", editor.getStringExtra("themeJsonName"));
        assertEquals(picked, editor.getStringArrayListExtra("video_pathList"));
    }

    @Test
    public void aThemeAlreadyOnTheDeviceIsPlayedWithoutTheServer() throws Exception {
        File local = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Theme/cheer.mp4");
        local.getParentFile().mkdirs();
        Files.copy(new File(ThemeServer.DEFAULT_FOLDER, "video_editor/theme/video/cheer.mp4").toPath(), local.toPath());
        New_ThemeActivity themes = Robolectric.buildActivity(New_ThemeActivity.class).setup().get();
        row(themes.themeList, 3).performClick();
        New_ThemePreviewActivity preview = Robolectric.buildActivity(New_ThemePreviewActivity.class,
                shadowOf(themes).getNextStartedActivity()).setup().get();
        waitFor(() -> preview.loading.getVisibility() == View.GONE);
        assertEquals(local.getAbsolutePath(), preview.videoUri.toString());
        assertTrue(server.requests.isEmpty());
    }
}
