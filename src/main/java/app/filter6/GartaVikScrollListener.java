/*
 * A RecyclerView scroll listener that keeps nothing from the activity it gets. Both callbacks are
 * empty, so attaching it changes neither the scrolling nor the activity.
 */
package app.filter6;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.GartaVik.GartaVikActivity;

public class GartaVikScrollListener extends RecyclerView.OnScrollListener {
    public GartaVikScrollListener(GartaVikActivity gartaVikActivity) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }
}
