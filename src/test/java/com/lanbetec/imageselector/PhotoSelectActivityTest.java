package com.lanbetec.imageselector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testmedia.TestMedia.find;
import static testmedia.TestMedia.make;
import static tools.ToolsDevice.until;
import static testmedia.TestMedia.tapItem;

import android.app.Activity;
import android.view.View;

import com.brarivel.quickvideo.ralvevel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

import app.crypto.AppUtils;
import testmedia.TestMedia;

/** The slideshow tile's photo picker (AppUtils.startPhotoSelector, request 1003): three photos, confirmed. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSelectActivityTest {

    @Test
    public void picksThreePhotos() throws Exception {
        TestMedia.device();
        long now = System.currentTimeMillis();
        File a = make("Pictures/a.jpg", now - 3000);
        File b = make("DCIM/Camera/b.png", now - 2000);
        File c = make("Pictures/c.jpg", now - 1000);
        make("Movies/clip.mp4", now);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AppUtils.startPhotoSelector(caller, 1003, false, 6);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(1003, started.requestCode);
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, started.intent).setup().get();
        // The scan's thread hands the folders to the screen, which then sets up the folder list.
        until(() -> picker.folderRecyclerView.getAdapter() != null);
        // All pictures, newest first; the video is no photo.
        assertEquals(3, picker.imageRecyclerView.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) tapItem(picker.imageRecyclerView, i);
        // Picked cells carry the mark.
        assertEquals(View.VISIBLE, picker.imageRecyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_masking).getVisibility());
        assertEquals(View.VISIBLE, picker.bottomBar.getVisibility());
        assertEquals("Confirm(3/6)", picker.confirmText.getText().toString());

        find(picker, R.id.new_btn_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(c.getPath(), b.getPath(), a.getPath()),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));
    }
}
