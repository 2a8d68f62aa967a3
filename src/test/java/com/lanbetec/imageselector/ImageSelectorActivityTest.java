package com.lanbetec.imageselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testmedia.TestMedia.find;
import static testmedia.TestMedia.make;
import static testmedia.TestMedia.run;
import static tools.ToolsDevice.until;
import static testmedia.TestMedia.tap;
import static testmedia.TestMedia.tapItem;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarivel.quickvideo.ralvevel.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.crypto.AppUtils;
import host.DeviceMediaStore;
import model.Folder;
import testmedia.TestMedia;

/** The edit tile's picker (AppUtils.startImageSelector, request 1002): two videos and a photo, confirmed. */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectorActivityTest {
    File older, newer, photo;

    @Before
    public void media() throws Exception {
        TestMedia.device();
        long now = System.currentTimeMillis();
        older = make("Movies/trip.mp4", now - 60_000);
        newer = make("DCIM/Camera/party.mp4", now);
        photo = make("Pictures/cat.jpg", now);
    }

    /** Opens the picker as main's edit tile does and waits for its scans. */
    ImageSelectorActivity openPicker(Activity caller) throws Exception {
        AppUtils.startImageSelector(caller, 1002, false, 30);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(1002, started.requestCode);
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class, started.intent).setup().get();
        // Each page's scan thread hands its result to the screen: the videos become its folders, the photos' first album opens.
        until(() -> picker.folders == picker.galleryFragment.images && picker.secondFragment.selectedAlbum != null);
        return picker;
    }

    @Test
    public void picksTwoVideosAndAPhoto() throws Exception {
        ImageSelectorActivity picker = openPicker(Robolectric.buildActivity(Activity.class).setup().get());
        // The folder panel: all videos, then one folder per directory.
        tap(find(picker, R.id.new_btn_folder));
        List<String> folders = new ArrayList<>();
        for (Folder folder : picker.folders) folders.add(folder.name + " " + folder.images.size());
        assertEquals(Arrays.asList("All videos 2", "Camera 1", "Movies 1"), folders);
        tapItem(picker.folderRecyclerView, 2);
        assertEquals("Movies", picker.folderTitle.getText().toString());
        tapItem(picker.galleryFragment.recyclerView, 0);
        tap(find(picker, R.id.new_btn_folder));
        tapItem(picker.folderRecyclerView, 1);
        tapItem(picker.galleryFragment.recyclerView, 0);
        picker.viewPager.setCurrentItem(1);
        run(500);
        // The folder bar names the photo tab's folder, not the video tab's.
        assertEquals("All pictures", picker.folderTitle.getText().toString());
        tapItem(picker.secondFragment.recyclerView, 0);
        assertEquals("Confirm(3/30)", picker.confirmText.getText().toString());

        find(picker, R.id.new_btn_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(older.getPath(), newer.getPath(), photo.getPath()),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));
    }

    /** On the photo tab the folder list names the photo folders, and choosing one shows its photos. */
    @Test
    public void photoTabFolderListShowsThePhotoFolders() throws Exception {
        File cam = make("DCIM/Camera/cam.jpg", System.currentTimeMillis() - 120_000);
        make("Pictures/Holiday/beach.jpg", System.currentTimeMillis() - 180_000);
        ImageSelectorActivity picker = openPicker(Robolectric.buildActivity(Activity.class).setup().get());
        tap(((ViewGroup) ((ViewGroup) find(picker, R.id.new_tabs)).getChildAt(0)).getChildAt(1));
        tap(find(picker, R.id.new_btn_folder));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < picker.folderRecyclerView.getChildCount(); i++) {
            View row = picker.folderRecyclerView.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.new_tv_folder_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_folder_size)).getText());
        }
        assertEquals(Arrays.asList("All pictures 3 pictures", "Pictures 1 pictures", "Camera 1 pictures", "Holiday 1 pictures"), rows);
        // The photo Camera folder, not the video folder of that name.
        tapItem(picker.folderRecyclerView, 2);
        assertEquals("Camera", picker.folderTitle.getText().toString());
        assertEquals(cam.getPath(), picker.secondFragment.adapter.images.get(0).path);
        assertEquals(1, picker.secondFragment.adapter.images.size());
        // The video rescan each resume makes leaves the photo tab's list alone.
        picker.galleryFragment.loadImages();
        run(1000);
        assertEquals(picker.secondFragment.images, picker.folderAdapter.folders);
        // Back on the video tab the list holds the video folders again.
        tap(((ViewGroup) ((ViewGroup) find(picker, R.id.new_tabs)).getChildAt(0)).getChildAt(0));
        assertEquals(picker.galleryFragment.images, picker.folderAdapter.folders);
    }

    /** A template takes template_video_size items: the next pick is refused with the code's toast. */
    @Test
    public void templatePickerStopsAtTheTemplateSize() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceManager.getDefaultSharedPreferences(caller).edit()
                .putBoolean("is_from_template", true).putInt("template_video_size", 2).apply();
        ImageSelectorActivity picker = openPicker(caller);
        tapItem(picker.galleryFragment.recyclerView, 0);
        picker.viewPager.setCurrentItem(1);
        run(500);
        tapItem(picker.secondFragment.recyclerView, 0);
        picker.viewPager.setCurrentItem(0);
        run(500);
        assertEquals("All videos", picker.folderTitle.getText().toString());
        tapItem(picker.galleryFragment.recyclerView, 1);

        assertEquals("Only select 2 abc or 2 picture", ShadowToast.getTextOfLatestToast());
        assertEquals(2, picker.selectedItems.size());
        assertEquals("2", picker.imageCountView.getText().toString());
    }

    /** With no video on the device the details button does nothing. */
    @Test
    public void detailsWithNoVideoOnTheDevice() throws Exception {
        older.delete();
        newer.delete();
        ImageSelectorActivity picker = openPicker(Robolectric.buildActivity(Activity.class).setup().get());
        tap(find(picker, R.id.new_image_detail));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A media row with no file path ends each scan; the media read before it still fill both tabs. */
    @Test
    public void rowWithNoPathKeepsTheMediaReadBeforeIt() throws Exception {
        Robolectric.setupContentProvider(NoPathRowStore.class, MediaStore.AUTHORITY);
        ImageSelectorActivity picker = openPicker(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(2, picker.galleryFragment.images.get(0).images.size());
        assertEquals(photo.getPath(), picker.secondFragment.selectedAlbum.images.get(0).path);
    }

    /** The device's media store with one more row after its own, whose columns (the path too) are empty. */
    public static class NoPathRowStore extends DeviceMediaStore {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor noPath = new MatrixCursor(projection);
            noPath.addRow(new Object[projection.length]);
            return new MergeCursor(new Cursor[]{super.query(uri, projection, selection, selectionArgs, sortOrder), noPath});
        }
    }
}
