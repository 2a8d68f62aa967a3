package com.image.singleselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testmedia.TestMedia.make;
import static testmedia.TestMedia.run;
import static tools.ToolsDevice.until;
import static testmedia.TestMedia.tap;
import static testmedia.TestMedia.tapItem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.brarivel.quickvideo.ralvevel.New_MainActivity;
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;

import app.database.FavoriteDbHelper;
import gallery.launch.ImageProductionLauncher;
import model.MediaItem;
import testmedia.TestMedia;

/** The camera's album: another app's ACTION_PICK, and its multi-select favourite and delete. */
@RunWith(RobolectricTestRunner.class)
public class ImageProductionActivityTest {

    @Test
    public void answersAnotherAppsPickWithAContentUri() throws Exception {
        TestMedia.device();
        File cat = make("Pictures/cat.jpg", System.currentTimeMillis());
        Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*");
        List<ResolveInfo> handlers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(pick, 0);
        assertEquals(ImageProductionActivity.class.getName(), handlers.get(0).activityInfo.name);

        pick.setClassName(RuntimeEnvironment.getApplication(), handlers.get(0).activityInfo.name);
        ImageProductionActivity album = Robolectric.buildActivity(ImageProductionActivity.class, pick).setup().get();
        until(() -> album.photoAdapter.items != null && album.photoAdapter.items.size() == 2);
        tapItem(album.photoRecycler, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        try (Cursor row = album.getContentResolver().query(shadowOf(album).getResultIntent().getData(),
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            row.moveToFirst();
            assertEquals(cat.getPath(), row.getString(0));
        }
    }

    /** Favourites keep each path once; deleting items takes them off the disk, the store and the saved favourites. */
    @Test
    public void favouriteThenDeleteSelected() throws Exception {
        TestMedia.device();
        long now = System.currentTimeMillis();
        File cat = make("Pictures/cat.jpg", now);
        File clip = make("DCIM/Camera/clip.mp4", now - 1000);
        File dog = make("Pictures/dog.jpg", now - 2000);
        ActivityController<ImageProductionActivity> screen = Robolectric.buildActivity(ImageProductionActivity.class, new Intent()).setup();
        ImageProductionActivity album = screen.get();
        until(() -> album.photoAdapter.items != null && album.photoAdapter.items.size() == 4);

        for (int round = 0; round < 2; round++) {
            album.photoRecycler.findViewHolderForAdapterPosition(1).itemView.performLongClick();
            tapItem(album.photoRecycler, 2);
            tap(album.favoriteImage);
            run(1000);
        }
        List<String> favourites = new ArrayList<>();
        for (MediaItem item : ImageProductionLauncher.favorites) favourites.add(item.path);
        assertEquals(Arrays.asList(cat.getPath(), clip.getPath()), favourites);
        screen.pause().stop().restart().resume();

        album.photoRecycler.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        tapItem(album.photoRecycler, 2);
        tap(album.deleteImage);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> !cat.exists() && !clip.exists() && album.photoAdapter.items.size() == 2);
        assertFalse(cat.exists());
        assertFalse(clip.exists());
        try (Cursor rows = album.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            rows.moveToFirst();
            assertEquals(1, rows.getCount());
            assertEquals(dog.getPath(), rows.getString(0));
        }
        assertEquals(0, ImageProductionLauncher.favorites.size());
        assertEquals(2, album.photoAdapter.items.size());
        screen.pause().stop();
        assertEquals(0, FavoriteDbHelper.loadFavorites(album).size());
    }

    /** The viewer's Edit: main, which handed itself to the viewer when it started, opens the editor on the picture. */
    @Test
    public void viewersEditOpensThePictureInTheEditorThroughMain() throws Exception {
        TestMedia.device();
        File cat = make("Pictures/cat.jpg", System.currentTimeMillis());
        New_MainActivity main = Robolectric.buildActivity(New_MainActivity.class).setup().get();
        ImageProductionActivity album = Robolectric.buildActivity(ImageProductionActivity.class, new Intent()).setup().get();
        until(() -> album.photoAdapter.items != null && album.photoAdapter.items.size() == 2);
        tapItem(album.photoRecycler, 1);
        Intent open = shadowOf(album).getNextStartedActivity();
        assertEquals(ShowProductionImageActivity.class.getName(), open.getComponent().getClassName());
        ShowProductionImageActivity viewer = Robolectric.buildActivity(ShowProductionImageActivity.class, open).setup().get();
        run(500);

        tap(viewer.editLayout);
        Intent editor = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(New_VideoEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Collections.singletonList(cat.getPath()), editor.getStringArrayListExtra("video_pathList"));
        assertEquals(-1, editor.getIntExtra("editMode", 0));
    }

    /** The viewer's info on a picture gives the picture's own width and height. */
    @Test
    public void viewersInfoShowsThePicturesSize() throws Exception {
        TestMedia.device();
        make("Pictures/cat.jpg", System.currentTimeMillis());
        ImageProductionActivity album = Robolectric.buildActivity(ImageProductionActivity.class, new Intent()).setup().get();
        until(() -> album.photoAdapter.items != null && album.photoAdapter.items.size() == 2);
        tapItem(album.photoRecycler, 1);
        ShowProductionImageActivity viewer = Robolectric.buildActivity(ShowProductionImageActivity.class,
                shadowOf(album).getNextStartedActivity()).setup().get();
        run(500);

        tap(viewer.detailLayout);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Width: 64", ((TextView) info.findViewById(R.id.width)).getText().toString());
        assertEquals("Height: 48", ((TextView) info.findViewById(R.id.height)).getText().toString());
    }
}
