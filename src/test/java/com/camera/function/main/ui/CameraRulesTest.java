package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.brarivel.quickvideo.ralvevel.R;
import com.camera.function.main.feedback.FeedBackMoreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import app.camera.capture.CameraPreviewManager;
import app.filter5.FilterType;

/** The rules the camera's jobs rest on: size choices, the preference keys, the sleep timer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraRulesTest {

    @After
    public void closeTheCamera() {
        CameraPhone.finish();
    }

    @Test
    public void aspectRatioNames() {
        assertEquals("16:9", CameraPreviewManager.getAspectRatio(1920, 1080));
        assertEquals("4:3", CameraPreviewManager.getAspectRatio(1440, 1080));
        assertEquals("1:1", CameraPreviewManager.getAspectRatio(1080, 1080));
        assertEquals("64:27", CameraPreviewManager.getAspectRatio(2560, 1080));
    }

    @Test
    public void storedResolutionIsTheCamerasPictureSize() {
        CameraPreviewActivity camera = CameraPhone.start().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(camera);
        String stored = prefs.getString("rear_camera_resolution", null);
        assertNotNull(stored);
        String[] wh = stored.split(" ");
        Camera.Size picture = camera.cameraPreviewManager.cameraManager.camera.getParameters().getPictureSize();
        assertEquals(stored, picture.width + " " + picture.height);
        boolean offered = false;
        for (Camera.Size size : camera.cameraPreviewManager.cameraManager.camera.getParameters().getSupportedPictureSizes()) {
            offered |= size.width == Integer.parseInt(wh[0]) && size.height == Integer.parseInt(wh[1]);
        }
        assertTrue(offered);
    }

    @Test
    public void moreTimerCyclesThroughItsValuesAndIcons() {
        CameraPreviewActivity camera = CameraPhone.start().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(camera);
        camera.moreButton.performClick();
        CameraPhone.passTime(300);
        String[] cycle = {"3", "5", "10", "15", "0"};
        int[] icons = {R.drawable.ic_more_timer_3s, R.drawable.ic_more_timer_5s, R.drawable.ic_more_timer_10s,
                R.drawable.ic_more_timer_15s, R.drawable.ic_more_timer_off};
        for (int i = 0; i < cycle.length; i++) {
            CameraJobsTest.moreItem(camera, 5).performClick();
            CameraPhone.passTime(100);
            assertEquals(cycle[i], prefs.getString("preference_timer", null));
            ImageView icon = CameraJobsTest.moreItem(camera, 5).findViewById(R.id.iv_more);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void aFilterTileClickedWithNoListenerOnlyMovesTheHighlight() {
        FilterAdapter filters = new FilterAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(FilterType.values()).subList(0, 95));
        new FilterClickListener(filters, 5).onClick(null);
        assertEquals(5, filters.selectedIndex);
    }

    @Test
    public void feedbackAndContactGoToTheServerOverHttps() {
        System.clearProperty("feedback.server.url");
        assertTrue(FeedBackMoreActivity.serverUrl(), FeedBackMoreActivity.serverUrl().startsWith("https://"));
    }

    @Test
    public void sleepsOnlyAfter85SecondsIdle() {
        CameraPreviewActivity camera = CameraPhone.start().get();
        camera.lastActivityTime = System.currentTimeMillis() - 60_000;
        camera.sleepHandler.sendEmptyMessage(CameraPreviewActivity.ID_PRIMARY);
        CameraPhone.passTime(100);
        assertEquals(View.GONE, camera.sleepTip.getVisibility());
        assertNotNull(camera.cameraPreviewManager.cameraManager.camera);

        camera.lastActivityTime = System.currentTimeMillis() - 86_000;
        camera.sleepHandler.sendEmptyMessage(CameraPreviewActivity.ID_PRIMARY);
        CameraPhone.passTime(100);
        assertEquals(View.VISIBLE, camera.sleepTip.getVisibility());
        assertNull(camera.cameraPreviewManager.cameraManager.camera);
    }
}
