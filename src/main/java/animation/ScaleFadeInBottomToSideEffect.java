package animation;

/** Grows up from its bottom edge while fading in. */
public class ScaleFadeInBottomToSideEffect extends ScaleFadeEffect {
    public ScaleFadeInBottomToSideEffect(int iconResId) {
        super(iconResId, true, true);
    }
}
