package com.brarivel.quickvideo.ralvevel.New_Gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testmedia.TestMedia.find;
import static testmedia.TestMedia.make;
import static testmedia.TestMedia.run;
import static tools.ToolsDevice.until;
import static testmedia.TestMedia.tap;
import static testmedia.TestMedia.tapItem;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.TextView;

import com.base.common.VideoActivity;
import com.brarivel.quickvideo.ralvevel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import testmedia.TestMedia;

/** The gallery's viewer — page through, info, share to an app, play a video, delete. */
@RunWith(RobolectricTestRunner.class)
public class New_ShowProductionImageActivityTest {

    @Test
    public void pagesInfoShareToAnAppPlayAndDelete() throws Exception {
        TestMedia.device();
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        long now = System.currentTimeMillis();
        File cat = make("Pictures/cat.jpg", now);
        File clip = make("DCIM/Camera/clip.mp4", now - 1000);

        New_New_ImageProductionActivity gallery = Robolectric.buildActivity(New_New_ImageProductionActivity.class, new Intent()).setup().get();
        until(() -> gallery.photoAdapter.items != null && gallery.photoAdapter.items.size() == 3);
        tapItem(gallery.photoRecycler, 1);
        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(New_ShowProductionImageActivity.class.getName(), open.getComponent().getClassName());
        New_ShowProductionImageActivity viewer = Robolectric.buildActivity(New_ShowProductionImageActivity.class, open).setup().get();
        run(500);
        assertEquals(cat.getPath(), viewer.selectedPath);

        // Page to the video.
        viewer.recyclerView.smoothScrollToPosition(1);
        run(1500);
        assertEquals(1, viewer.snapHelper.currentPosition);

        tap(viewer.detailLayout);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("Name: clip", ((TextView) find(info, R.id.new_new_title)).getText().toString());
        assertEquals("Width: 64", ((TextView) find(info, R.id.width)).getText().toString());
        assertEquals("Duration: 00:01", ((TextView) find(info, R.id.duration)).getText().toString());
        find(info, R.id.ok).performClick();

        tap(viewer.shareLayout);
        tap(viewer.whatsappButton);
        Intent share = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("video/*", share.getType());

        find(viewer.recyclerView.findViewHolderForAdapterPosition(1).itemView, R.id.video_icon).performClick();
        run(300);
        Intent play = shadowOf(viewer).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(clip.getPath(), play.getStringExtra("saved_media_file"));

        tap(viewer.deleteLayout);
        find(ShadowDialog.getLatestDialog(), R.id.delete).performClick();
        until(() -> !clip.exists() && viewer.imageAdapter.getItemCount() == 1);
        try (Cursor row = viewer.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, "_data=?", new String[]{clip.getPath()}, null)) {
            assertEquals(0, row.getCount());
        }
        assertEquals(1, viewer.imageAdapter.getItemCount());
    }
}
