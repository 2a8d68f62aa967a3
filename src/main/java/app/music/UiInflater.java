package app.music;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates a layout using the first group's context; it attaches to viewGroup2 only when z is
 * true.
 */
public final class UiInflater {
    public static View inflate2(ViewGroup viewGroup, int i, ViewGroup viewGroup2, boolean z) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(i, viewGroup2, z);
    }
}
