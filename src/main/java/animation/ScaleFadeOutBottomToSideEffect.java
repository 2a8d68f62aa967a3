package animation;

/** Sinks down to its bottom edge while fading out. */
public class ScaleFadeOutBottomToSideEffect extends ScaleFadeEffect {
    public ScaleFadeOutBottomToSideEffect(int iconResId) {
        super(iconResId, false, true);
    }
}
