/*
 * Calls loadVideos on the fragment, reached through the delete listener, menu listener and
 * adapter, to rebuild the list after a below-Q delete.
 */
package app.compress.ui;

public class MenuRefreshRunnable implements Runnable {
    public final MenuDeleteClickListener deleteListener;

    public MenuRefreshRunnable(MenuDeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void run() {
        deleteListener.menuListener.adapter.fragment.loadVideos();
    }
}
