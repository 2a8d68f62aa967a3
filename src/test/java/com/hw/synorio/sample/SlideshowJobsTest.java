package com.hw.synorio.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testmedia.TestMedia.run;
import static testmedia.TestMedia.tap;
import static testmedia.TestMedia.tapItem;
import static tools.ToolsDevice.probe;
import static tools.ToolsDevice.until;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.base.common.ShareActivity;
import com.base.common.music.MusicActivity;
import com.brarivel.quickvideo.ralvevel.New_MainActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.lanbetec.imageselector.PhotoSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.music.MusicLocalsFragment;
import movie.MovieFactory;
import movie.MovieFilter;
import testmedia.TestMedia;
import tools.ToolsDevice;

/** The slideshow jobs, from main's slideshow tile through the photo picker. */
@RunWith(RobolectricTestRunner.class)
public class SlideshowJobsTest {
    File red, green, blue;

    @Before
    public void media() throws Exception {
        TestMedia.device();
        // newer than the picture main saves and deletes on each start
        long now = System.currentTimeMillis() + 60_000;
        red = photo("Pictures/red.jpg", "red", now - 3000);
        green = photo("Pictures/green.png", "green", now - 2000);
        blue = photo("DCIM/Camera/blue.jpg", "blue", now - 1000);
    }

    @After
    public void close() {
        ToolsDevice.closeAll();
    }

    static File photo(String path, String colour, long when) throws Exception {
        File file = ToolsDevice.make(new File(android.os.Environment.getExternalStorageDirectory(), path),
                "-f", "lavfi", "-i", "color=" + colour + ":size=320x240", "-frames:v", "1");
        file.setLastModified(when);
        return file;
    }

    /**
     * Taps main's slideshow tile, picks the picker's rows (newest first) in that order, confirms,
     * and opens the slideshow main then starts.
     */
    static DemoActivity openSlideshow(int... rows) throws Exception {
        New_MainActivity main = ToolsDevice.start(New_MainActivity.class, null);
        main.lastClickTime = 0;
        main.findViewById(R.id.new_tv_local_slide_show).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1003, request.requestCode);
        PhotoSelectActivity picker = ToolsDevice.start(PhotoSelectActivity.class, request.intent);
        until(() -> picker.folderRecyclerView.getAdapter() != null);
        for (int row : rows) tapItem(picker.imageRecyclerView, row);
        picker.findViewById(R.id.new_btn_confirm).performClick();
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent slideshow = shadowOf(main).getNextStartedActivity();
        assertEquals(DemoActivity.class.getName(), slideshow.getComponent().getClassName());
        shadowOf(main).clearNextStartedActivities();
        DemoActivity demo = ToolsDevice.start(DemoActivity.class, slideshow);
        demo.getWindow().getDecorView().measure(0, 0);
        return demo;
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int n) throws InterruptedException {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 300);
        run(100);
        return list.findViewHolderForAdapterPosition(n);
    }

    /** Saves and returns the video the share screen got. */
    static File save(DemoActivity demo) throws Exception {
        tap(demo.findViewById(R.id.new_tv_save));
        until(() -> shadowOf(demo).peekNextStartedActivity() != null);
        Intent share = shadowOf(demo).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        return new File(share.getStringExtra("extra_output"));
    }

    @Test
    public void showsThePickedPhotosThenReordersAndDeletesThem() throws Exception {
        DemoActivity demo = openSlideshow(2, 0, 1);
        assertEquals(Arrays.asList(red.getPath(), blue.getPath(), green.getPath()), demo.photoList);
        tap(demo.findViewById(R.id.rl_photo));
        RecyclerView strip = demo.photoView.recyclerView;
        assertEquals(3, strip.getAdapter().getItemCount());
        ImageView thumbnail = row(strip, 0).itemView.findViewById(R.id.photo_img);
        until(() -> thumbnail.getDrawable() != null);

        // dragged: the first photo onto the last place, as ItemTouchHelper hands the move over
        new com.ralrorex.synorio.sample.widget.PhotoDragCallback(demo.photoView.adapter)
                .onMove(strip, row(strip, 0), row(strip, 1));
        row(strip, 1).itemView.findViewById(R.id.photo_img).performClick();
        assertEquals(Arrays.asList(blue.getPath(), green.getPath()), demo.photoView.photoPaths);
        tap(demo.photoView.commitButton);
        assertEquals(Arrays.asList(blue.getPath(), green.getPath()), demo.photoList);
        assertEquals(Arrays.asList(blue.getPath(), green.getPath()), demo.presenter.movie.source);
        until(() -> demo.presenter.player.isPlaying());
    }

    @Test
    public void choosesAFilterATransitionAndTheTimePerPhoto() throws Exception {
        DemoActivity demo = openSlideshow(0, 1);
        tap(demo.findViewById(R.id.rl_filter));
        row(demo.filterView.recyclerView, 2).itemView.performClick();
        assertEquals(MovieFilter.SEPIA, demo.presenter.filter);
        tap(demo.findViewById(R.id.ib_filter_back));

        tap(demo.findViewById(R.id.rl_transfer));
        row(demo.transferView.recyclerView, 2).itemView.performClick();
        assertEquals("Window", PreferenceManager.getDefaultSharedPreferences(demo).getString("transfer_item_name", null));
        assertEquals(MovieFactory.MovieType.WINDOW, demo.presenter.movie.type);
        tap(demo.findViewById(R.id.ib_transfer_back));

        tap(demo.findViewById(R.id.rl_duration));
        assertEquals("Display time: 5.0s", demo.durationView.displayTimeText.getText().toString());
        SeekBar display = demo.durationView.displayTimeSeekBar;
        display.setProgress(25);
        shadowOf(display).getOnSeekBarChangeListener().onStopTrackingTouch(display);
        assertEquals("Display time: 2.5s", demo.durationView.displayTimeText.getText().toString());
        assertEquals(2500, demo.presenter.movie.displayTime);
        assertEquals(2500, PreferenceManager.getDefaultSharedPreferences(demo).getInt("Window_displaytime", 0));
        assertEquals(2 * 2500 + 1000, demo.presenter.movie.getTotal());
    }

    @Test
    public void choosesMusic() throws Exception {
        DemoActivity demo = openSlideshow(0);
        tap(demo.findViewById(R.id.rl_music));
        ShadowActivity.IntentForResult request = shadowOf(demo).getNextStartedActivityForResult();
        assertEquals(MusicActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(2002, request.requestCode);
        File song = ToolsDevice.make(new File(android.os.Environment.getExternalStorageDirectory(), "Music/song.mp3"),
                "-f", "lavfi", "-i", "sine=frequency=440:duration=1");
        // the music picker's device tab: the row's use button answers the request
        MusicActivity picker = ToolsDevice.start(MusicActivity.class, request.intent);
        until(() -> MusicLocalsFragment.adapter != null && MusicLocalsFragment.adapter.getItemCount() == 1);
        row(MusicLocalsFragment.musicList, 0).itemView.findViewById(R.id.tv_use).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(demo).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(Uri.fromFile(song), demo.presenter.audio);
        assertEquals(Uri.fromFile(song), demo.presenter.player.music);
    }

    @Test
    public void savesAVideoOfThePhotosWithTheirTimingAndMusicAndOpensTheShareScreen() throws Exception {
        DemoActivity demo = openSlideshow(0, 1, 2);
        demo.activityHandle.onDurationChanged(1000, 500);
        File song = ToolsDevice.make(new File(demo.getExternalFilesDir(null), "music/song.mp3"),
                "-f", "lavfi", "-i", "sine=frequency=440:duration=1");
        demo.onActivityResult(2002, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("audio_data_list", new ArrayList<>(Arrays.asList(song.getPath(), "song"))));
        File out = save(demo);
        assertEquals(new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Ralvevel - Video editor"), out.getParentFile());
        assertTrue(out.getName(), out.getName().matches("Slideshow_\\d{8}_\\d{6}\\.mp4"));
        assertEquals("h264,1280,720\naac", probe(out, "stream=codec_name,width,height"));
        double seconds = Double.parseDouble(probe(out, "format=duration"));
        assertTrue("duration " + seconds, Math.abs(seconds - 4.0) < 0.15);
        assertTrue(!demo.isBusy());
        assertNotNull(demo.presenter.movie);
    }
}
