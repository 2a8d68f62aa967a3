/*
 * Runnable whose run does nothing, exposed as one shared INSTANCE.
 */
package app.editor2;

public final class NoOpRunnable2 implements Runnable {

     public static final NoOpRunnable2 INSTANCE = new NoOpRunnable2();

    @Override
    public final void run() {
    }

}
