/*
 * Calls loadVideos on the fragment, reached through the delete listener, item listener and
 * adapter, to rebuild the list after a below-Q delete.
 */
package app.compress.ui;

public class RefreshAfterDeleteRunnable implements Runnable {
    public final DeleteClickListener deleteListener;

    public RefreshAfterDeleteRunnable(DeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void run() {
        deleteListener.itemListener.adapter.fragment.loadVideos();
    }
}
