/*
 * Inflates a layout with the given range bar's context. The root and attach flag pass straight
 * through to LayoutInflater.
 */
package app.editor2;

import android.view.LayoutInflater;
import android.view.View;

import com.brarivel.quickvideo.ralvevel.view.New_AudioTrimRangeBar;

public final class ViewInflater {
    public static View inflateView(New_AudioTrimRangeBar view, int resource, New_AudioTrimRangeBar root, boolean attachToRoot) {
        return LayoutInflater.from(view.getContext()).inflate(resource, root, attachToRoot);
    }
}
