package animation;

/** Fades in where it stands. */
public class FadeInEffect extends SlideFadeEffect {
    public FadeInEffect(int iconResId) {
        super(iconResId, true, 0, 0);
    }
}
