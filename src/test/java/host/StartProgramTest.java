package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.view.TextStickerView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Issue 22, items 4, 5 and 7: ./start's press, drag and double tap, another app's pick, the app's own folder. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgramTest {
    @Rule
    public TemporaryFolder media = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Activity> started = new ArrayList<>();
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream console;
    private Thread.UncaughtExceptionHandler handler;

    @Before
    public void watch() {
        console = System.out;
        handler = Thread.getDefaultUncaughtExceptionHandler();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { started.add(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
    }

    @After
    public void restore() {
        System.setOut(console);
        Thread.setDefaultUncaughtExceptionHandler(handler);
        for (String p : new String[]{"steps", "media", "action", "mime"}) System.clearProperty(p);
    }

    /** ./start --media (the temporary folder) STEP...; what it printed. */
    private String start(String... steps) throws Throwable {
        System.setProperty("media", media.getRoot().getPath());
        System.setProperty("steps", String.join("\n", steps));
        System.setOut(new PrintStream(printed, true));
        try {
            new StartProgram().start();
        } finally {
            System.setOut(console);
            console.print(printed);
        }
        return printed.toString();
    }

    private File ffmpeg(String path, String... input) throws Exception {
        File f = new File(media.getRoot(), path);
        f.getParentFile().mkdirs();
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-v", "error", "-y", "-f", "lavfi"));
        cmd.addAll(List.of(input));
        cmd.add(f.getPath());
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return f;
    }

    @Test
    public void trimHandleDraggedFxTileHeldAndTextDoubleTapped() throws Throwable {
        ffmpeg("a.mp4", "-i", "testsrc=size=320x240:rate=25:duration=6", "-pix_fmt", "yuv420p");
        start("tap:txt_start", "tap:new_tv_local_video_edit", "item:viewPager=0", "item:viewPager=0", "tap:new_btn_confirm",
                "tap:ll_trim_layout", "drag:trim_rangebar@32,30/100,0", "tap:iv_trim_confirm",
                "tap:tv_fx", "press:ll_container=2/1500", "tap:iv_fx_confirm",
                "tap:tv_sticker", "tap:rl_addtext", "item:rv_bubbletext=0", "doubletap:sticker_container@180,85", "type:ed_content=Hello video");
        New_VideoEditActivity editor = null;
        for (Activity a : started) if (a instanceof New_VideoEditActivity) editor = (New_VideoEditActivity) a;
        // The left handle, 100 dp along a 280 dp track of 6 s, starts the clip 2.1 s in.
        long from = New_VideoEditActivity.videoBeanList.get(0).startTimeInUrl;
        assertTrue("trimmed from " + from, from > 1900 && from < 2400);
        // Held 1.5 s on the main looper's clock, which a frame drawn in the last slice may take a little past.
        long held = editor.fxClips.get(0).endTime - editor.fxClips.get(0).startTime;
        assertTrue("fx range of " + held + " ms", held >= 1400 && held <= 2100);
        assertEquals("Hello video", ((TextStickerView) editor.stickerList.get(0)).getText());
    }

    @Test
    public void anotherAppsPickIsAnsweredAndTheAppsFolderKeepsItsFiles() throws Throwable {
        ffmpeg("Pictures/cat.jpg", "-i", "testsrc2=size=64x64", "-frames:v", "1");
        File json = new File(media.getRoot(), "Android/data/" + app.getPackageName() + "/files/Template/t.json");
        json.getParentFile().mkdirs();
        Files.writeString(json.toPath(), "{}");
        System.setProperty("action", "PICK");
        System.setProperty("mime", "image/*");
        String out = start("item:viewPager=1");
        assertTrue(out.contains("answered by com.image.singleselector.ImageProductionActivity"));
        assertTrue(out.contains("result to the app that asked: RESULT_OK, data content://media/external/images/media/"));
        assertTrue(new File(app.getExternalFilesDir(null), "Template/t.json").isFile());
    }
}
