package app.editor2;

/**
 * Only stores the AnimationFragment it was built with.
 */
public class BaseFragment implements NetAnimationFragment.AnimationHost {
    public final AnimationFragment host;

    public BaseFragment(AnimationFragment animationFragment) {
        this.host = animationFragment;
    }
}
