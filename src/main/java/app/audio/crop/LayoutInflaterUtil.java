/*
 * Static helper that inflates a layout resource with the inflater of the given range bar's
 * context, attaching the result to parent only when attachToRoot is true.
 */
package app.audio.crop;

import android.view.LayoutInflater;
import android.view.View;

import com.ralrorex.synorio.crop.MusicCropRangeBar;

public final class LayoutInflaterUtil {

    public static View inflate(MusicCropRangeBar bar, int id, MusicCropRangeBar parent, boolean attachToRoot) {
        return LayoutInflater.from(bar.getContext()).inflate(id, parent, attachToRoot);
    }
}
