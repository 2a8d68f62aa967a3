package animation;

/** Slides out upwards while fading out. */
public class SlideFadeOutBottomToTopEffect extends SlideFadeEffect {
    public SlideFadeOutBottomToTopEffect(int iconResId) {
        super(iconResId, false, 0, -1);
    }
}
