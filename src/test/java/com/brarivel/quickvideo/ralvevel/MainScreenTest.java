package com.brarivel.quickvideo.ralvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brarivel.quickvideo.ralvevel.Creation.New_Act_MyCreation;
import com.brarivel.quickvideo.ralvevel.New_Gallery.New_New_ImageProductionActivity;
import com.brarivel.quickvideo.ralvevel.New_Record.New_AudioRecordActivity;
import com.brarivel.quickvideo.ralvevel.New_Screenrecord.ScreenRecordActivityByQ;
import com.brarivel.quickvideo.ralvevel.compress.New_CompressActivity;
import com.brarivel.quickvideo.ralvevel.convert.ConvertActivity;
import com.brarivel.quickvideo.ralvevel.download.New_DownloadActivity;
import com.hw.synorio.sample.DemoActivity;
import com.lanbetec.imageselector.ImageSelectorActivity;
import com.lanbetec.imageselector.PhotoSelectActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The main screen: where each tile leads, and the draft card over draft.json. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    private New_MainActivity startMain() {
        return Robolectric.buildActivity(New_MainActivity.class).setup().get();
    }

    /** Taps a tile, as a person who waited since the last tap, and returns the screen it started. */
    private Intent tap(New_MainActivity main, int id) {
        main.lastClickTime = 0;
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    @Test
    public void eachTileOpensTheScreenItsCodeNames() {
        New_MainActivity main = startMain();
        assertOpens(New_SettingActivity.class, tap(main, R.id.setting));
        assertOpens(New_DownloadActivity.class, tap(main, R.id.new_tv_download));
        assertOpens(ConvertActivity.class, tap(main, R.id.new_tv_convert));
        assertOpens(New_CompressActivity.class, tap(main, R.id.new_tv_compress));
        assertOpens(New_New_ImageProductionActivity.class, tap(main, R.id.new_tv_gallery));
        assertOpens(New_Act_MyCreation.class, tap(main, R.id.new_tv_local_open_camera));
        assertOpens(New_DraftActivity.class, tap(main, R.id.new_draft_more));
        assertOpens(New_ThemeActivity.class, tap(main, R.id.theme_layout));
        assertOpens(New_TemplateActivity.class, tap(main, R.id.template_layout));

        Intent draft = tap(main, R.id.new_draft_item);
        assertOpens(New_VideoEditActivity.class, draft);
        assertEquals("draft", draft.getStringExtra("video_source"));
        assertEquals(-1, draft.getIntExtra("editMode", 0));

        tap(main, R.id.new_tv_screen_record);
        Dialog record = ShadowDialog.getLatestDialog();
        record.findViewById(R.id.audio_record).performClick();
        assertOpens(New_AudioRecordActivity.class, shadowOf(app).getNextStartedActivity());
        tap(main, R.id.new_tv_screen_record);
        ShadowDialog.getLatestDialog().findViewById(R.id.screen_record).performClick();
        assertOpens(ScreenRecordActivityByQ.class, shadowOf(app).getNextStartedActivity());
    }

    /**
     * Taps a tile that opens a picker, checks the picker's request, answers it with picked and
     * returns the screen main then started.
     */
    private Intent pick(New_MainActivity main, int tile, Class<?> picker, int requestCode, int maxCount, ArrayList<String> picked) {
        main.findViewById(tile).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertOpens(picker, request.intent);
        assertEquals(requestCode, request.requestCode);
        assertEquals(maxCount, request.intent.getIntExtra("max_select_count", 0));
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pickerTilesOpenTheEditorAndTheSlideshowWithWhatWasPicked() {
        New_MainActivity main = startMain();
        ArrayList<String> picked = new ArrayList<>(Arrays.asList("/sdcard/a.mp4", "/sdcard/b.mp4"));
        int[][] tiles = {{R.id.new_tv_local_video_edit, -1}, {R.id.new_tv_trim, 8}, {R.id.new_tv_music, 9}, {R.id.new_tv_filter, 0}};
        for (int[] tile : tiles) {
            Intent editor = pick(main, tile[0], ImageSelectorActivity.class, 1002, 30, picked);
            assertOpens(New_VideoEditActivity.class, editor);
            assertEquals(picked, editor.getStringArrayListExtra("video_pathList"));
            assertEquals(tile[1], editor.getIntExtra("editMode", -2));
        }
        Intent slideshow = pick(main, R.id.new_tv_local_slide_show, PhotoSelectActivity.class, 1003, 6, picked);
        assertOpens(DemoActivity.class, slideshow);
        assertEquals(picked, slideshow.getStringArrayListExtra("photo_pathList"));
    }

    @Test
    public void mainShowsTheNewestDraftAndPrunesDraftsWhoseFilesAreGone() throws Exception {
        File dir = app.getExternalFilesDir(null);
        File first = new File(dir, "first.mp4");
        File second = new File(dir, "second.mp4");
        Files.write(first.toPath(), new byte[]{1});
        Files.write(second.toPath(), new byte[]{1});
        JSONObject drafts = new JSONObject("{\"draftSize\":3,\"id\":[1000,2000,3000]}");
        drafts.put("1000", new JSONObject().put("videoSize", 1).put("title", "first").put("videourl_1", first.getPath()));
        drafts.put("2000", new JSONObject().put("videoSize", 1).put("title", "second").put("videourl_1", second.getPath()));
        drafts.put("3000", new JSONObject().put("videoSize", 1).put("title", "gone").put("videourl_1", new File(dir, "gone.mp4").getPath()));
        File draftJson = new File(dir, "draft.json");
        try (FileWriter writer = new FileWriter(draftJson)) {
            writer.write(drafts.toString());
        }

        New_MainActivity main = startMain();

        assertEquals("Second", ((TextView) main.findViewById(R.id.new_draft_title)).getText().toString());
        JSONObject kept = new JSONObject(new String(Files.readAllBytes(draftJson.toPath())));
        assertEquals(2, kept.getInt("draftSize"));
        assertEquals("[1000,2000]", kept.getJSONArray("id").toString());
        assertFalse(kept.has("3000"));
    }
}
