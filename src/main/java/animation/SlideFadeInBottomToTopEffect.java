package animation;

/** Slides in from below while fading in. */
public class SlideFadeInBottomToTopEffect extends SlideFadeEffect {
    public SlideFadeInBottomToTopEffect(int iconResId) {
        super(iconResId, true, 0, -1);
    }
}
