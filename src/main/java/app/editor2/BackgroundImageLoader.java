/*
 * Runs one deferred step, chosen by the shared DraftConfig.frameCount flag, and then resets that
 * flag to 0. Value 1 passes lastSeekTime, cast to int, to the fragment's edit listener as an
 * opacity. Value 2, with backGroundBitmapUrl set, decodes that asset into a bitmap and hands it to
 * the listener along with its path. Any other value does nothing.
 */
package app.editor2;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.media2.DraftConfig;
import le.g_2;

import java.io.InputStream;

public final class BackgroundImageLoader
implements Runnable {
    public final BackgroundFragment fragment;

    public BackgroundImageLoader(BackgroundFragment backgroundFragment) {
        this.fragment = backgroundFragment;
    }

    @Override
    public final void run() {
        // The flag is read once, so the branch follows its value at the start of run even if
        // another thread changes it later.
        int n10 = DraftConfig.frameCount;
        if (n10 == 1) {
            try {
                this.fragment.editListener.onOpacityChanged((int)DraftConfig.lastSeekTime);
                // The reset is inside the try, so if the listener throws, frameCount stays 1 and a
                // later run tries the opacity call again.
                DraftConfig.frameCount = 0;
            }
            catch (Exception exception) {
            }
        } else if (n10 == 2 && DraftConfig.backGroundBitmapUrl != null) {
            Activity activity = this.fragment.D();
            InputStream stream = null;
            Resources resources;
            AssetManager assets;
            // If there is no activity or no resources, assets stays null, no open is tried and
            // stream stays null.
            if (activity != null && (resources = activity.getResources()) != null) {
                assets = resources.getAssets();
            } else {
                assets = null;
            }
            if (assets != null) {
                try {
                    // A failed open is swallowed, so stream stays null.
                    stream = assets.open(DraftConfig.backGroundBitmapUrl);
                }
                catch (Exception exception) {
                }
            }
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (Exception exception) {}
            }
            // With no decoded bitmap the listener is skipped, but frameCount is still reset below,
            // so this load is not retried.
            if (bitmap != null) {
                String string2 = DraftConfig.backGroundBitmapUrl;
                g_2.e(string2, "DraftConfig.backGroundBitmapUrl");
                this.fragment.editListener.onBackgroundApplied(bitmap, string2);
            }
            DraftConfig.frameCount = 0;
        }
    }
}
