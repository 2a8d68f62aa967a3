package animation;

/** Slides out downwards while fading out. */
public class SlideFadeOutTopToBottomEffect extends SlideFadeEffect {
    public SlideFadeOutTopToBottomEffect(int iconResId) {
        super(iconResId, false, 0, 1);
    }
}
