package animation;

/** Slides in from the right while fading in. */
public class SlideFadeInRightToLeftEffect extends SlideFadeEffect {
    public SlideFadeInRightToLeftEffect(int iconResId) {
        super(iconResId, true, -1, 0);
    }
}
