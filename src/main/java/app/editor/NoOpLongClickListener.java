package app.editor;

import android.view.View;

/**
 * Consumes long clicks without acting on them.
 */
public final class NoOpLongClickListener implements View.OnLongClickListener {
    /**
     * One shared instance is enough because the listener holds no state.
     */
    public static final NoOpLongClickListener INSTANCE = new NoOpLongClickListener();
    @Override
    public final boolean onLongClick(View it) {
        // true marks the long click as handled.
        return true;
    }
}
