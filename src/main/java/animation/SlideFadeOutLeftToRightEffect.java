package animation;

/** Slides out to the right while fading out. */
public class SlideFadeOutLeftToRightEffect extends SlideFadeEffect {
    public SlideFadeOutLeftToRightEffect(int iconResId) {
        super(iconResId, false, 1, 0);
    }
}
