package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;
import com.camera.function.main.GartaVik.GartaVikActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import app.animation.UriLutFilter;
import app.animation.UriTextureFilter;
import app.camera.capture.CameraRenderer;
import app.download.EffectPaths;
import app.filter2.BeautifyFilter;
import app.filter2.ToneFilter;
import app.filter5.FilterFactory;
import app.filter5.FilterType;
import app.filters.core.Filter;
import app.filters.pipeline.FilterSwitcher;
import app.gartavik.GartaVikAdapter;
import app.lut.LutFilter;
import app.blur.BlurFilter;
import filter.GlFilter;

/** The camera's effect jobs (issue 15), each from the camera's own launcher entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectJobsTest {

    /** The camera after its start, with the bundled effects unpacked. */
    static CameraPreviewActivity startCamera() {
        CameraPreviewActivity camera = CameraPhone.start().get();
        assertTrue(CameraPhone.waitUntil(5000, () -> new File(EffectPaths.getLocalEffectDir(), "10013_1/config.json").exists()));
        return camera;
    }

    static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        CameraPhone.passTime(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The filter the renderer's effect chain holds under key, once the GL thread has run its queue. */
    static GlFilter chainFilter(CameraRenderer renderer, String key) {
        CameraPhone.waitUntil(2000, () -> renderer.effectChain.taskQueue.isEmpty());
        int index = renderer.effectKeys.indexOf(key);
        return index < 0 ? null : renderer.effectChain.filters.get(index);
    }

    static List<Filter> drawnEffect(CameraPreviewActivity camera, Object effect) {
        assertTrue(CameraPhone.waitUntil(3000, () -> camera.cameraSession2.faceDrawer == effect));
        return camera.cameraSession2.faceDrawer.getChildren();
    }

    @Test
    public void bundledEffectAppliesClearsTheOtherPickersAndATapRemovesIt() {
        CameraPreviewActivity camera = startCamera();
        camera.stickerButton.performClick();
        CameraPhone.passTime(500);
        assertEquals(View.VISIBLE, camera.bottomBar.getVisibility());
        assertEquals(4, camera.effectAdapter.getItemCount());
        camera.collageAdapter.selectedPosition = 2;
        camera.lensController.select(0);

        item(camera.bottomList, 0).findViewById(R.id.effect_root).performClick();
        assertEquals("10012_2", camera.focusCallbackHolder.name);
        assertEquals(0, camera.effectAdapter.selectedPosition);
        assertEquals(-1, camera.collageAdapter.selectedPosition);
        assertFalse(CameraApplication.adsEnabled);
        List<Filter> steps = drawnEffect(camera, camera.faceDrawer);
        assertEquals(3, steps.size());
        assertTrue(((UriTextureFilter) steps.get(1)).uri.endsWith("10012_2/star.png"));
        assertTrue(((UriLutFilter) steps.get(2)).uri.endsWith("10012_2/warm.png"));
        assertTrue(steps.get(1).initialized);

        item(camera.bottomList, 0).findViewById(R.id.effect_root).performClick();
        assertNull(camera.focusCallbackHolder);
        assertEquals(-1, camera.effectAdapter.selectedPosition);
        assertEquals(1, drawnEffect(camera, camera.faceDrawer).size());
    }

    @Test
    public void filterStoreListsTheGroupsAndADownloadEndsInItsFailurePath() {
        CameraPreviewActivity camera = startCamera();
        camera.filterButton.performClick();
        CameraPhone.passTime(300);
        item(camera.filterRecyclerView3, 0).findViewById(R.id.filter_root).performClick();
        Intent open = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(GartaVikActivity.class.getName(), open.getComponent().getClassName());

        GartaVikActivity store = Robolectric.buildActivity(GartaVikActivity.class, open).setup().get();
        RecyclerView groups = store.findViewById(R.id.filter_group_lists);
        assertEquals(8, groups.getAdapter().getItemCount());
        View row = item(groups, 0);
        assertEquals("Blonde", ((TextView) row.findViewById(R.id.tv_filter_group_class)).getText().toString());
        assertEquals("portrait_b", ((TextView) row.findViewById(R.id.tv_filter_group_name)).getText().toString());

        row.findViewById(R.id.new_background).performClick();
        GartaVikAdapter adapter = store.adapter;
        assertEquals(1, adapter.downloadQueue.size());
        assertEquals(View.VISIBLE, row.findViewById(R.id.download).getVisibility());

        assertTrue(CameraPhone.waitUntil(3000, () -> adapter.downloadQueue.isEmpty()));
        CameraPhone.passTime(100);
        row = item(groups, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.free).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.download).getVisibility());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(store).getInt("portrait_b", 0));
        assertFalse(new File(store.getFilesDir(), "filter/portrait_b").exists());
    }
}
