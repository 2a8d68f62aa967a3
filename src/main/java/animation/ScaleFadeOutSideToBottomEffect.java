package animation;

/** Narrows in from its sides while fading out. */
public class ScaleFadeOutSideToBottomEffect extends ScaleFadeEffect {
    public ScaleFadeOutSideToBottomEffect(int iconResId) {
        super(iconResId, false, false);
    }
}
