package com.brarivel.quickvideo.ralvevel.New_Gallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testmedia.TestMedia.frames;
import static testmedia.TestMedia.make;
import static tools.ToolsDevice.until;
import static testmedia.TestMedia.tap;
import static testmedia.TestMedia.tapItem;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.brarivel.quickvideo.ralvevel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import app.database.FavoriteDbHelper;
import model.MediaItem;
import testmedia.TestMedia;

/** Main's gallery tile — the grid by date, the albums, multi-select share and favourite. */
@RunWith(RobolectricTestRunner.class)
public class New_New_ImageProductionActivityTest {

    static List<String> paths(List<MediaItem> items) {
        List<String> out = new ArrayList<>();
        for (MediaItem item : items) out.add(item.type == 0 ? "header " + item.date : item.path);
        return out;
    }

    @Test
    public void gridByDateAlbumsShareAndFavourite() throws Exception {
        TestMedia.device();
        long today = System.currentTimeMillis();
        long spring2021 = new GregorianCalendar(2021, 2, 5, 12, 0).getTimeInMillis();
        File clip = make("DCIM/Camera/clip.mp4", today);
        File cat = make("Pictures/cat.jpg", today - 1000);
        File old = make("Pictures/old.jpg", spring2021);

        ActivityController<New_New_ImageProductionActivity> screen =
                Robolectric.buildActivity(New_New_ImageProductionActivity.class, new Intent()).setup();
        New_New_ImageProductionActivity gallery = screen.get();
        until(() -> gallery.photoAdapter.items != null && gallery.photoAdapter.items.size() == 5);
        String day = new SimpleDateFormat("MMM dd yyyy", Locale.ENGLISH).format(new Date(today));
        assertEquals(Arrays.asList("header " + day, clip.getPath(), cat.getPath(), "header Mar 05 2021", old.getPath()),
                paths(gallery.photoAdapter.items));
        // A header of this year shows without the year.
        TextView header = gallery.photoRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_time_header);
        assertEquals(day.substring(0, 6), header.getText().toString());
        List<String> albums = new ArrayList<>();
        for (model.Folder album : gallery.albums) albums.add(album.name + " " + album.images.size());
        assertEquals(Arrays.asList("My favourites 0", "All pictures 3", "All videos 1", "Camera 1", "Pictures 2"), albums);

        // Long press starts multi-select; a tap adds the next one.
        gallery.photoRecycler.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        tapItem(gallery.photoRecycler, 2);
        assertEquals("2 selected", gallery.selectCountText.getText().toString());
        tap(gallery.shareImage);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        assertEquals("content", streams.get(0).getScheme());

        tap(gallery.favoriteImage);
        until(() -> gallery.albums.get(0).images.size() == 2);
        assertEquals("My favourites 2", gallery.albums.get(0).name + " " + gallery.albums.get(0).images.size());
        // The albums page: the favourites album opens in the grid.
        gallery.viewPager.setCurrentItem(1);
        frames(gallery, 500);
        tapItem(gallery.albumRecycler, 0);
        frames(gallery, 1000);
        // The pager has turned back to the grid, which now shows the album.
        assertEquals(0, gallery.viewPager.getScrollX());
        assertEquals("My favourites", gallery.folderNameText.getText().toString());
        assertEquals(Arrays.asList("header " + day, clip.getPath(), cat.getPath()), paths(gallery.photoAdapter.items));

        // Kept across restarts: the screen saves them when it stops, and a new process reads them back.
        screen.pause().stop().destroy();
        List<String> saved = new ArrayList<>();
        for (MediaItem item : FavoriteDbHelper.loadFavorites(gallery)) saved.add(item.path);
        assertEquals(Arrays.asList(clip.getPath(), cat.getPath()), saved);
    }

    /** The gallery opened on a device that holds only the file at path, once its grid has the file's day and the file. */
    static New_New_ImageProductionActivity openedWith(String path) throws Exception {
        TestMedia.device();
        make(path, System.currentTimeMillis());
        New_New_ImageProductionActivity gallery =
                Robolectric.buildActivity(New_New_ImageProductionActivity.class, new Intent()).setup().get();
        until(() -> gallery.photoAdapter.items != null && gallery.photoAdapter.items.size() == 2);
        return gallery;
    }

    /** A video's cell in the grid shows the video's length. */
    @Test
    public void videoCellShowsItsLength() throws Exception {
        New_New_ImageProductionActivity gallery = openedWith("Movies/clip.mp4");
        frames(gallery, 500);
        TextView length = gallery.photoRecycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.video_duration);
        assertEquals("00:01", length.getText().toString());
    }

    /** A folder named like the favourites album gets an album of its own; its photos don't become favourites. */
    @Test
    public void folderNamedLikeAFixedAlbum() throws Exception {
        New_New_ImageProductionActivity gallery = openedWith("Pictures/My favourites/sun.jpg");
        List<String> albums = new ArrayList<>();
        for (model.Folder album : gallery.albums) albums.add(album.name + " " + album.images.size());
        assertEquals(Arrays.asList("My favourites 0", "All pictures 1", "All videos 0", "My favourites 1"), albums);
    }
}
