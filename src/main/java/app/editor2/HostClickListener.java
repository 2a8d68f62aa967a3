/*
 * Click handler bound to an AnimationFragment; any click reports a deselection (false) to that
 * fragment's clipListener.
 */
package app.editor2;

import android.view.View;

public class HostClickListener implements View.OnClickListener {
    public final AnimationFragment host;

    public HostClickListener(AnimationFragment animationFragment) {
        this.host = animationFragment;
    }

    @Override
    public void onClick(View view) {
        host.clipListener.onSelectionChanged(false);
    }
}
