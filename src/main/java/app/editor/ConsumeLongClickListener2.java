package app.editor;

import android.view.View;

/**
 * Consumes long clicks without acting on them.
 */
public final class ConsumeLongClickListener2 implements View.OnLongClickListener {

    /** The access-able instance of ConsumeLongClickListener2. */
    public static final ConsumeLongClickListener2 INSTANCE;

    static {
        INSTANCE = new ConsumeLongClickListener2();
    }

    @Override
    public final boolean onLongClick(View it) {
        // Returning true consumes the long click so that nothing else handles it.
        return true;
    }
}
