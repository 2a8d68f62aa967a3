package app.bitmap;

/**
 * Why an image task is waiting after a failed decode, handed to ImageTask.ImageListener.onWait
 * (ImageLoadTask hands none: null).
 */
public class FailReason {
}
