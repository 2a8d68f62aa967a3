package animation;

/** Widens out to its sides while fading in. */
public class ScaleFadeInSideToBottomEffect extends ScaleFadeEffect {
    public ScaleFadeInSideToBottomEffect(int iconResId) {
        super(iconResId, true, false);
    }
}
