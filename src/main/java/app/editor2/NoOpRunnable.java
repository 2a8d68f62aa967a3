/*
 * Shared runnable whose run returns at once, for any place that needs a Runnable.
 */
package app.editor2;

public final class NoOpRunnable
implements Runnable {
    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    @Override
    public final void run() {
    }
}
