package com.brarivel.quickvideo.ralvevel;

import static com.brarivel.quickvideo.ralvevel.ThemeScreensTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import host.DeviceMediaStore;

/** The template list from <extFiles>/Template, the preview (video or image), "use" to the editor, long-press delete. */
@RunWith(RobolectricTestRunner.class)
public class TemplateScreensTest {
    private File folder;
    private File video;

    @Before
    public void makeTemplates() throws Exception {
        DeviceMediaStore.install();
        Context context = RuntimeEnvironment.getApplication();
        folder = new File(context.getExternalFilesDir(null), "Template");
        folder.mkdirs();
        video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/exported.mp4");
        video.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open("emptyvideo.mp4")) {
            Files.copy(in, video.toPath());
        }
    }

    private void template(String name, int width, int height, String json) throws Exception {
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", new File(folder, name + ".jpg"));
        Files.write(new File(folder, name + ".json").toPath(), json.getBytes());
    }

    @Test
    public void templateWithVideoPlaysAndUseGoesThroughPickerToEditor() throws Exception {
        template("one", 320, 180, "{\"template_video_path\":\"" + video.getAbsolutePath() + "\",\"videoSize\":2}");
        New_TemplateActivity templates = Robolectric.buildActivity(New_TemplateActivity.class).setup().get();
        assertEquals(1, templates.adapter.getItemCount());
        row(templates.templateList, 0).performClick();
        Intent previewIntent = shadowOf(templates).getNextStartedActivity();
        assertEquals(new File(folder, "one.json").getAbsolutePath(), previewIntent.getStringExtra("template_json_path"));

        New_TemplatePreviewActivity preview = Robolectric.buildActivity(New_TemplatePreviewActivity.class, previewIntent).setup().get();
        assertEquals(View.VISIBLE, preview.surfaceView.getVisibility());
        assertEquals(View.GONE, preview.previewImage.getVisibility());
        assertNotNull(preview.player);

        preview.useButton.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(1002, picker.requestCode);
        assertEquals(2, picker.intent.getIntExtra("max_select_count", 0));
        ArrayList<String> picked = new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.mp4", "/sdcard/DCIM/b.jpg"));
        shadowOf(preview).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        Intent editor = shadowOf(preview).getNextStartedActivity();
        assertEquals(New_VideoEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("one", editor.getStringExtra("templateJsonName"));
    }

    @Test
    public void templateWithoutVideoShowsItsImage() throws Exception {
        template("still", 180, 320, "{}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), New_TemplatePreviewActivity.class)
                .putExtra("template_title", "still")
                .putExtra("template_image_path", new File(folder, "still.jpg").getAbsolutePath())
                .putExtra("template_json_path", new File(folder, "still.json").getAbsolutePath());
        New_TemplatePreviewActivity preview = Robolectric.buildActivity(New_TemplatePreviewActivity.class, intent).setup().get();
        assertEquals(View.GONE, preview.surfaceView.getVisibility());
        assertEquals(View.VISIBLE, preview.previewImage.getVisibility());
        assertEquals(null, preview.player);
    }

    /** An image left without its JSON (a template save that stopped after the preview) is not listed or paired. */
    @Test
    public void anImageWithoutItsJsonIsLeftOut() throws Exception {
        template("b", 100, 100, "{}");
        ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "jpg", new File(folder, "a.jpg"));
        New_TemplateActivity templates = Robolectric.buildActivity(New_TemplateActivity.class).setup().get();
        assertEquals(1, templates.adapter.getItemCount());
        row(templates.templateList, 0).performClick();
        assertEquals(new File(folder, "b.json").getAbsolutePath(),
                shadowOf(templates).getNextStartedActivity().getStringExtra("template_json_path"));
    }

    @Test
    public void imagesAndJsonArePairedBySortedNameAndLongPressDeletesAPair() throws Exception {
        template("b", 100, 100, "{}");
        template("c", 100, 100, "{}");
        template("a", 100, 100, "{}");
        New_TemplateActivity templates = Robolectric.buildActivity(New_TemplateActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            String image = templates.imagePaths.get(i);
            String json = templates.jsonPaths.get(i);
            assertEquals(image.substring(0, image.length() - 4), json.substring(0, json.length() - 5));
        }
        assertTrue(templates.imagePaths.get(0).endsWith("a.jpg"));

        row(templates.templateList, 1).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.delete).performClick();
        assertFalse(new File(folder, "b.jpg").exists());
        assertFalse(new File(folder, "b.json").exists());
        assertTrue(new File(folder, "c.json").exists());
        assertEquals(Arrays.asList(new File(folder, "a.json").getAbsolutePath(), new File(folder, "c.json").getAbsolutePath()),
                templates.jsonPaths);
    }
}
