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

/** The camera's effect jobs, each from the camera's own launcher entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectJobsTest {

    /** The camera after its start, with the bundled effects unpacked. */
    static CameraPreviewActivity startCamera() {
        CameraPreviewActivity camera = CameraPhone.start().get();
        assertTrue(CameraPhone.waitUntil(30000, () -> new File(EffectPaths.getLocalEffectDir(), "10013_1/config.json").exists()));
        return camera;
    }

    /** The view shows within the screen. */
    static boolean onScreen(View view) {
        android.graphics.Rect shown = new android.graphics.Rect();
        return view.isShown() && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
    }

    static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        CameraPhone.passTime(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The filter the renderer's effect chain holds under key, once the GL thread has run its queue. */
    static GlFilter chainFilter(CameraRenderer renderer, String key) {
        assertTrue(CameraPhone.waitUntil(30000, () -> renderer.effectChain.taskQueue.isEmpty()));
        // The frame that ran the last queued change has been drawn.
        CameraPhone.glBetweenFrames();
        int index = renderer.effectKeys.indexOf(key);
        return index < 0 ? null : renderer.effectChain.filters.get(index);
    }

    static List<Filter> drawnEffect(CameraPreviewActivity camera, Object effect) {
        assertTrue(CameraPhone.waitUntil(30000, () -> camera.cameraRenderer.faceDrawer == effect));
        return camera.cameraRenderer.faceDrawer.getChildren();
    }

    @Test
    public void bundledEffectAppliesClearsTheOtherPickersAndATapOrItsRemoveButtonRemovesIt() {
        CameraPreviewActivity camera = startCamera();
        camera.stickerButton.performClick();
        CameraPhone.passTime(500);
        assertTrue(onScreen(camera.localEffectList));
        int tab = camera.stickerTabAdapter.selectedTab;
        assertEquals(camera.stickerTabAdapter.unselectedIcons[tab], shadowOf(((android.widget.ImageView) item(camera.stickerTabList, tab)
                .findViewById(R.id.sticker_tab)).getDrawable()).getCreatedFromResId());
        assertEquals(4, camera.effectAdapter.getItemCount());
        camera.glassesAdapter.selectedPosition = 2;
        camera.sceneEffectAdapter.select(0);

        View remove = camera.findViewById(R.id.remove_sticker_effect);
        item(camera.localEffectList, 0).findViewById(R.id.effect_root).performClick();
        // Above the effect panel, where a person sees and taps it.
        assertTrue(onScreen(remove));
        assertEquals("10012_2", camera.localEffect.name);
        assertEquals(0, camera.effectAdapter.selectedPosition);
        assertEquals(-1, camera.glassesAdapter.selectedPosition);
        assertEquals(-1, camera.sceneEffectAdapter.selectedIndex);
        assertFalse(CameraApplication.adsEnabled);
        List<Filter> steps = drawnEffect(camera, camera.faceDrawer);
        assertEquals(3, steps.size());
        assertTrue(((UriTextureFilter) steps.get(1)).uri.endsWith("10012_2/star.png"));
        assertTrue(((UriLutFilter) steps.get(2)).uri.endsWith("10012_2/warm.png"));
        assertTrue(steps.get(1).initialized);

        item(camera.localEffectList, 0).findViewById(R.id.effect_root).performClick();
        assertNull(camera.localEffect);
        assertEquals(-1, camera.effectAdapter.selectedPosition);
        assertEquals(1, drawnEffect(camera, camera.faceDrawer).size());
        // With no filter or beauty on, the bar of remove buttons goes with it.
        assertFalse(camera.stickerPanel.isShown());

        // Applied again, its remove button takes it off.
        item(camera.localEffectList, 0).findViewById(R.id.effect_root).performClick();
        assertTrue(remove.isShown());
        remove.performClick();
        assertNull(camera.localEffect);
        assertEquals(-1, camera.effectAdapter.selectedPosition);
        assertFalse(remove.isShown());
    }

    @Test
    public void filterStoreListsTheGroupsAndADownloadEndsInItsFailurePath() {
        CameraPreviewActivity camera = startCamera();
        camera.filterButton.performClick();
        CameraPhone.passTime(300);
        item(camera.filterListView, 0).findViewById(R.id.filter_root).performClick();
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

        assertTrue(CameraPhone.waitUntil(30000, () -> adapter.downloadQueue.isEmpty()));
        CameraPhone.passTime(100);
        row = item(groups, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.free).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.download).getVisibility());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(store).getInt("portrait_b", 0));
        assertFalse(new File(store.getFilesDir(), "filter/portrait_b").exists());
    }

    /** A finger on the view's centre: down, or up. */
    static void touch(View view, int action) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /** What a finished store download leaves: the group's preference and its LUTs and tiles in its folder. */
    static void downloadedGroup(String group, String[] luts, String[] thumbs) throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "filter/" + group);
        dir.mkdirs();
        android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        for (String name : luts) {
            try (java.io.OutputStream out = new java.io.FileOutputStream(new File(dir, name))) {
                image.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        for (String name : thumbs) {
            try (java.io.OutputStream out = new java.io.FileOutputStream(new File(dir, name))) {
                image.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
            }
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(group, 1).apply();
    }

    @Test
    public void aFilterAFilterGroupFromTheStoreAndTheRandomFilterReachTheChain() throws Exception {
        downloadedGroup("portrait_b", app.filter6.FilterResources.portraitBLuts, app.filter6.FilterResources.portraitBThumbs);
        CameraPreviewActivity camera = startCamera();
        CameraRenderer renderer = camera.cameraRenderer;
        camera.filterButton.performClick();
        CameraPhone.passTime(300);
        assertTrue(onScreen(camera.filterListView));
        assertEquals(98, camera.filterListAdapter.getItemCount());

        item(camera.filterListView, 4).findViewById(R.id.filter_root).performClick();
        assertSame(FilterFactory.createFilter(FilterType.values()[4]).getClass(), chainFilter(renderer, "group_filter").getClass());
        assertTrue(camera.filterApplied);

        item(camera.filterListView, 0).findViewById(R.id.filter_root).performClick();
        Intent open = shadowOf(camera).getNextStartedActivityForResult().intent;
        GartaVikActivity store = Robolectric.buildActivity(GartaVikActivity.class, open).setup().get();
        RecyclerView groups = store.findViewById(R.id.filter_group_lists);
        View row = item(groups, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.apply).getVisibility());
        row.findViewById(R.id.apply).performClick();
        assertTrue(store.isFinishing());
        shadowOf(camera).receiveResult(open, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        CameraPhone.passTime(300);
        assertEquals(95, camera.filterListAdapter.selectedIndex);
        LutFilter lut = (LutFilter) chainFilter(renderer, "group_filter");
        assertTrue(lut.lutPath, lut.lutPath.endsWith("filter/portrait_b/filter_lut_portrait_b0.png"));

        camera.randomFilterButton.performClick();
        int chosen = camera.filterListAdapter.selectedIndex;
        assertTrue(chosen < 95);
        // A random draw of NONE takes the filter out of the chain; any other puts its own in.
        GlFilter drawn = chainFilter(renderer, "group_filter");
        if (FilterType.values()[chosen] == FilterType.NONE) assertNull(drawn);
        else assertSame(FilterFactory.createFilter(FilterType.values()[chosen]).getClass(), drawn.getClass());
    }

    @Test
    public void beautyToneWhiteBalanceAndTiltShiftJoinTheChainAndTheBlurMasksDraw() {
        CameraPreviewActivity camera = startCamera();
        CameraRenderer renderer = camera.cameraRenderer;
        camera.beautyButton.performClick();
        CameraPhone.passTime(300);
        camera.smoothLayout.performClick();
        camera.skinLevel3Text.performClick();
        assertEquals(2, ((BeautifyFilter) chainFilter(renderer, "group_beauty")).type);
        camera.toneLayout.performClick();
        camera.toneLevel2Text.performClick();
        assertEquals(0.3f, ((ToneFilter) chainFilter(renderer, "group_tone")).strength, 0.001f);
        camera.skinLevelNone.performClick();
        camera.smoothLayout.performClick();
        camera.skinLevelNone.performClick();
        assertNull(chainFilter(renderer, "group_beauty"));

        camera.moreButton.performClick();
        CameraPhone.passTime(300);
        CameraJobsTest.moreItem(camera, 8).performClick();
        CameraPhone.passTime(800);
        assertEquals(1, ((BlurFilter) chainFilter(renderer, "group_tilt_shift")).mode);
        View circle = camera.cameraPreviewManager.focusCircle.circleView;
        assertEquals(View.VISIBLE, circle.getVisibility());
        assertTrue(drawsSomething(circle));

        camera.moreButton.performClick();
        CameraPhone.passTime(300);
        CameraJobsTest.moreItem(camera, 8).performClick();
        CameraPhone.passTime(800);
        assertEquals(0, ((BlurFilter) chainFilter(renderer, "group_tilt_shift")).mode);
        assertTrue(drawsSomething(camera.cameraPreviewManager.sliderLine.lineView));

        camera.moreButton.performClick();
        CameraPhone.passTime(300);
        CameraJobsTest.moreItem(camera, 10).performClick();
        assertEquals(5, ((BeautifyFilter) chainFilter(renderer, "group_white_balance")).type);
    }

    static boolean drawsSomething(View view) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (android.graphics.Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void arPackSwitchesItsGroupWhenHeldPastItsTimeout() {
        CameraPreviewActivity camera = startCamera();
        camera.stickerButton.performClick();
        CameraPhone.passTime(500);
        item(camera.localEffectList, 1).findViewById(R.id.effect_root).performClick();
        FilterSwitcher pack = (FilterSwitcher) camera.faceDrawer;
        drawnEffect(camera, pack);
        assertTrue(CameraPhone.waitUntil(30000, () -> pack.activeFilters.size() == 2));
        assertEquals("calm", pack.currentKey);

        // The pack times its groups by the wall clock: the switch is checked by its time stamps.
        long calmSince = pack.lastSwitchTime;
        View preview = camera.cameraPreviewManager.glSurfaceView;
        touch(preview, MotionEvent.ACTION_DOWN);
        assertTrue(CameraPhone.waitUntil(30000, () -> "party".equals(pack.currentKey) && pack.activeFilters.size() == 3));
        touch(preview, MotionEvent.ACTION_UP);
        assertTrue(pack.lastSwitchTime - calmSince > 1000);
        assertTrue(pack.activeFilters.get(2) instanceof UriLutFilter);
        assertTrue(pack.activeFilters.get(2).highlighted);
        // Released, the party group's own timeout no longer switches.
        long partySince = pack.lastSwitchTime;
        CameraPhone.passTime(1500);
        assertEquals("party", pack.currentKey);
        assertEquals(partySince, pack.lastSwitchTime);
    }
}
