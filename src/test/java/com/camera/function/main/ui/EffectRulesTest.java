package com.camera.function.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.download.EffectPaths;
import app.filter5.FilterCatalog;
import app.filter5.FilterFactory;
import app.filter5.FilterType;
import app.filters.pipeline.FilterSwitcher;
import app.settings.AssetBitmapLoader;
import filter.FilterGroup;
import filter.GlFilter;
import filter.ProgramFilter;
import filter.TransformFilter;

/** The rules the effect jobs rest on: the factory's type mapping, the download states, the filter chain's queue. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectRulesTest {

    /**
     * Each built-in type gets the filter its catalogue name names (a two-look class: variant 0 is
     * the first name, 1 the second), with its shader in assets; LUT group types are left to the LUT filter.
     */
    @Test
    public void factoryBuildsTheFilterTheCatalogueNames() throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        for (FilterType type : FilterType.values()) {
            GlFilter filter = FilterFactory.createFilter(type);
            String name = FilterCatalog.getFilterName(type).replace(" ", "").toLowerCase(Locale.ROOT);
            String look = filter.getClass().getSimpleName().replace("Filter", "").toLowerCase(Locale.ROOT);
            if (type.ordinal() >= 95 || type == FilterType.STORE || type == FilterType.NONE) {
                assertSame(type.name(), TransformFilter.class, filter.getClass());
                assertEquals(type.name(), type.ordinal() >= 95, FilterCatalog.isExtraFilter(type));
                continue;
            }
            assertTrue(type + " " + name + " " + look, look.contains(name));
            try {
                int variant = filter.getClass().getField("variant").getInt(filter);
                assertTrue(type + " " + variant, variant == 0 ? look.startsWith(name) : look.endsWith(name));
            } catch (NoSuchFieldException single) {
                // one look per class
            }
            assertNotNull(type.name(), ((ProgramFilter) filter).program.fragmentSource);
            if (filter instanceof app.filter4.TexturedFilter) {
                assertNotNull(type.name(), AssetBitmapLoader.load(context, ((app.filter4.TexturedFilter) filter).tablePath));
            }
        }
    }

    /** A filter that counts what the chain does to it. */
    static class CountingFilter extends GlFilter {
        int inits, draws, destroys;

        @Override
        public void init() {
            inits++;
        }

        @Override
        public void draw(int texid) {
            draws++;
        }

        @Override
        public void destroy() {
            destroys++;
        }
    }

    @Test
    public void filterGroupChangesItsChainAtOnceBeforeInitAndOnTheNextDrawAfter() {
        FilterGroup chain = new FilterGroup();
        CountingFilter first = new CountingFilter(), second = new CountingFilter(), third = new CountingFilter();
        chain.addFilter(first);
        chain.addFilter(second);
        chain.removeFilter(1);
        assertEquals(1, chain.filters.size());
        chain.addFilter(second);
        chain.init();
        chain.setSize(64, 32);
        assertEquals(1, chain.frameBuffers.length);

        chain.addFilter(third);
        chain.insertFilter(new CountingFilter(), 5);
        assertEquals(2, chain.filters.size());
        chain.draw(0);
        assertEquals(3, chain.filters.size());
        assertEquals(1, third.inits);
        assertEquals(64, third.width);
        assertEquals(2, chain.frameBuffers.length);
        assertEquals(1, third.draws);

        CountingFilter replacement = new CountingFilter();
        chain.insertFilter(replacement, 1);
        chain.removeFilter(0);
        assertSame(second, chain.filters.get(1));
        chain.draw(0);
        assertEquals(2, chain.filters.size());
        assertSame(replacement, chain.filters.get(0));
        assertSame(third, chain.filters.get(1));
        assertEquals(1, second.destroys);
        assertEquals(1, replacement.inits);
    }

    static void copyAsset(android.content.Context context, String asset, File target) throws Exception {
        target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(asset); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    /** The glasses grid, as the sticker panel's glasses tab shows it. */
    static RecyclerView glassesTab(CameraPreviewActivity camera) {
        camera.stickerButton.performClick();
        CameraPhone.passTime(300);
        EffectJobsTest.item(camera.stickerTabList, 4).performClick();
        CameraPhone.passTime(300);
        assertSame(camera.glassesAdapter, camera.onlineEffectList.getAdapter());
        return camera.onlineEffectList;
    }

    @Test
    public void onlineEffectStateFollowsItsFolderAndAFailedDownloadLeavesNothing() throws Exception {
        CameraPreviewActivity camera = EffectJobsTest.startCamera();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(camera);
        File pack = new File(EffectPaths.getOnlineEffectDir(), "glasses_1");
        copyAsset(camera, "effects/res/10013_1.zip", new File(camera.getCacheDir(), "glasses_1.zip"));
        app.crypto.ZipUtils.unzip(new File(camera.getCacheDir(), "glasses_1.zip").getPath(), pack.getParent());
        assertTrue(new File(pack.getParent(), "10013_1").renameTo(pack));
        prefs.edit().putString("glasses_2", "downloaded").apply();

        RecyclerView grid = glassesTab(camera);
        assertEquals("downloaded", prefs.getString("glasses_1", null));
        assertNull(prefs.getString("glasses_2", null));
        EffectJobsTest.item(grid, 0).findViewById(R.id.effect_root).performClick();
        assertEquals("glasses_1", camera.onlineEffect.name);
        assertTrue(camera.faceDrawer instanceof FilterSwitcher);
        assertEquals(0, camera.glassesAdapter.selectedPosition);

        EffectJobsTest.item(grid, 1).findViewById(R.id.effect_root).performClick();
        assertEquals("downloading", prefs.getString("glasses_2", null));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        CameraPhone.passTime(1000);
        assertEquals("downloading", prefs.getString("glasses_2", null));
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(prefs.getString("glasses_2", null));
        assertFalse(new File(EffectPaths.getOnlineEffectDir(), "glasses_2").exists());
    }
}
