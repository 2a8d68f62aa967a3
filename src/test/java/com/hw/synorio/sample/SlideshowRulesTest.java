package com.hw.synorio.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testmedia.TestMedia.run;
import static testmedia.TestMedia.tap;
import static tools.ToolsDevice.probe;
import static tools.ToolsDevice.until;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.brarivel.quickvideo.ralvevel.R;
import com.lanbetec.imageselector.PhotoSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import tools.ToolsDevice;

/** The rules the slideshow's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SlideshowRulesTest {
    File red, blue;

    @Before
    public void media() throws Exception {
        ToolsDevice.storage();
        long now = System.currentTimeMillis();
        red = SlideshowJobsTest.photo("Pictures/red.jpg", "red", now);
        blue = SlideshowJobsTest.photo("Pictures/blue.jpg", "blue", now);
    }

    @After
    public void close() {
        ToolsDevice.closeAll();
    }

    DemoActivity open(File... photos) {
        ArrayList<String> paths = new ArrayList<>();
        for (File photo : photos) paths.add(photo.getPath());
        DemoActivity demo = ToolsDevice.start(DemoActivity.class, new Intent().putStringArrayListExtra("photo_pathList", paths));
        demo.getWindow().getDecorView().measure(0, 0);
        return demo;
    }

    static void release(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    static void chooseTransition(DemoActivity demo, int row) throws Exception {
        tap(demo.findViewById(R.id.rl_transfer));
        SlideshowJobsTest.row(demo.transferView.recyclerView, row).itemView.performClick();
        tap(demo.findViewById(R.id.ib_transfer_back));
    }

    @Test
    public void timesAreKeptPerTransitionAndTheSavedVideoTakesThoseOfTheChosenOne() throws Exception {
        DemoActivity demo = open(red, blue);
        chooseTransition(demo, 2);
        tap(demo.findViewById(R.id.rl_duration));
        release(demo.durationView.displayTimeSeekBar, 15);
        release(demo.durationView.transTimeSeekBar, 5);
        tap(demo.findViewById(R.id.ib_duration_back));

        chooseTransition(demo, 1);
        tap(demo.findViewById(R.id.rl_duration));
        assertEquals("Display time: 2.0s", demo.durationView.displayTimeText.getText().toString());
        tap(demo.findViewById(R.id.ib_duration_back));
        chooseTransition(demo, 2);
        tap(demo.findViewById(R.id.rl_duration));
        assertEquals("Display time: 1.5s", demo.durationView.displayTimeText.getText().toString());
        assertEquals("Transition time: 0.5s", demo.durationView.transTimeText.getText().toString());
        tap(demo.findViewById(R.id.ib_duration_back));

        File out = SlideshowJobsTest.save(demo);
        double seconds = Double.parseDouble(probe(out, "format=duration"));
        assertTrue("duration " + seconds, Math.abs(seconds - 3.5) < 0.15);
    }

    @Test
    public void theLastPhotoIsNotDeleted() throws Exception {
        DemoActivity demo = open(red);
        tap(demo.findViewById(R.id.rl_photo));
        SlideshowJobsTest.row(demo.photoView.recyclerView, 0).itemView.findViewById(R.id.photo_img).performClick();
        assertEquals("At least one picture is required", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(red.getPath()), demo.photoView.photoPaths);
        assertEquals(Arrays.asList(red.getPath()), demo.presenter.movie.source);
    }

    @Test
    public void aPhotoGoneBeforeSavingEndsInAnErrorAndTheScreenStaysUsable() throws Exception {
        DemoActivity demo = open(red, blue);
        assertTrue(blue.delete());
        demo.findViewById(R.id.new_tv_save).performClick();
        // while saving, the menu ignores taps
        assertTrue(demo.isBusy());
        demo.findViewById(R.id.rl_photo).performClick();
        assertNull(demo.photoView);
        until(() -> "Error!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(demo.isBusy());
        assertNull(shadowOf(demo).getNextStartedActivity());
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Ralvevel - Video editor");
        assertTrue(!saved.exists() || saved.list().length == 0);
        tap(demo.findViewById(R.id.rl_photo));
        assertEquals(View.VISIBLE, demo.photoView.getVisibility());
    }

    @Test
    public void theAddButtonAppendsPhotosPickedInThePhotoPicker() throws Exception {
        DemoActivity demo = open(red);
        tap(demo.findViewById(R.id.rl_photo));
        tap(demo.findViewById(R.id.ib_add_photo));
        ShadowActivity.IntentForResult request = shadowOf(demo).getNextStartedActivityForResult();
        assertEquals(PhotoSelectActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1003, request.requestCode);
        shadowOf(demo).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(blue.getPath()))));
        assertEquals(Arrays.asList(red.getPath(), blue.getPath()), demo.photoView.photoPaths);
        assertEquals(Arrays.asList(red.getPath(), blue.getPath()), demo.presenter.movie.source);
    }

    @Test
    public void aTapOnTheMovieClosesTheOpenPanel() throws Exception {
        DemoActivity demo = open(red, blue);
        tap(demo.findViewById(R.id.rl_filter));
        assertEquals(View.GONE, demo.bottomView.getVisibility());
        tap(demo.findViewById(R.id.new_movie_layout));
        assertEquals(View.GONE, demo.filterView.getVisibility());
        assertEquals(View.VISIBLE, demo.bottomView.getVisibility());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        DemoActivity demo = open(red);
        demo.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run(100);
        assertFalse(demo.isFinishing());
        tap(demo.findViewById(R.id.new_tv_back));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(100);
        assertTrue(demo.isFinishing());
    }
}
