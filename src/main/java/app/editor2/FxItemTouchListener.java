package app.editor2;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press and hold on an fx tile of the fx panel: every touch event of tile index goes to the host,
 * which starts the effect on the press and ends it on the release.
 */
public class FxItemTouchListener implements View.OnTouchListener {
    public final int index;
    public final View itemView;
    public final FxSelectionFragment owner;

    public FxItemTouchListener(int index, View itemView, FxSelectionFragment owner) {
        this.index = index;
        this.itemView = itemView;
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (owner.getFxListener() != null) {
            owner.getFxListener().onFxTouch(itemView, index, event);
        }
        return true;
    }
}
