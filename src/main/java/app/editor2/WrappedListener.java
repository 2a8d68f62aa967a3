/*
 * Holds an AnimationFragment as an OnAnimationSelectedListener and declares no methods of its own.
 */
package app.editor2;

public class WrappedListener implements AnimationPagerFragment.OnAnimationSelectedListener {
    public final AnimationFragment delegate;

    public WrappedListener(AnimationFragment delegate) {
        this.delegate = delegate;
    }
}
