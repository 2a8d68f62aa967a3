package animation;

/** Slides out to the left while fading out. */
public class SlideFadeOutRightToLeftEffect extends SlideFadeEffect {
    public SlideFadeOutRightToLeftEffect(int iconResId) {
        super(iconResId, false, -1, 0);
    }
}
