package app.camera;

/**
 * Hears how saving a photo ended: onComplete gets null on success or the failure, which also
 * goes to onError.
 */
public interface PhotoCallback {
    void onError(Exception e);

    default void onComplete(Exception e) {
        if (e != null) {
            onError(e);
        }
    }
}
