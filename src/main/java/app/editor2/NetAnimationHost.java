/*
 * Holds an AnimationFragment to act as a NetAnimationFragment.AnimationHost; defines no methods
 * itself.
 */
package app.editor2;

public class NetAnimationHost implements NetAnimationFragment.AnimationHost {
    public final AnimationFragment host;

    public NetAnimationHost(AnimationFragment animationFragment) {
        this.host = animationFragment;
    }
}
