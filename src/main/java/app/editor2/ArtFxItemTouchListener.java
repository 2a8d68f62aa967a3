package app.editor2;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press and hold on an art fx tile: every touch event of tile index goes to the host, which
 * starts the effect on the press and ends it on the release.
 */
public class ArtFxItemTouchListener implements View.OnTouchListener {
    public final int index;
    public final View itemView;
    public final ArtFxFragment owner;

    public ArtFxItemTouchListener(int index, View itemView, ArtFxFragment owner) {
        this.index = index;
        this.itemView = itemView;
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (owner.getListener() != null) {
            owner.getListener().onArtFxTouch(itemView, index, event);
        }
        return true;
    }
}
