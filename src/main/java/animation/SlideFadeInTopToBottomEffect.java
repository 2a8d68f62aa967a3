package animation;

/** Slides in from above while fading in. */
public class SlideFadeInTopToBottomEffect extends SlideFadeEffect {
    public SlideFadeInTopToBottomEffect(int iconResId) {
        super(iconResId, true, 0, 1);
    }
}
