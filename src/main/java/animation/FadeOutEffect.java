package animation;

/** Fades out where it stands. */
public class FadeOutEffect extends SlideFadeEffect {
    public FadeOutEffect(int iconResId) {
        super(iconResId, false, 0, 0);
    }
}
