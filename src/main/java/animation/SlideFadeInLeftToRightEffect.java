package animation;

/** Slides in from the left while fading in. */
public class SlideFadeInLeftToRightEffect extends SlideFadeEffect {
    public SlideFadeInLeftToRightEffect(int iconResId) {
        super(iconResId, true, 1, 0);
    }
}
