/*
 * AltDeleteClickListener posts this 500 ms after a delete. Running it calls loadVideoList, which
 * rebuilds the fragment's list from MediaStore.
 */
package app.convertlist;

public class AltRefreshListRunnable implements Runnable {
    public final AltDeleteClickListener deleteListener;

    @Override
    public void run() {
        this.deleteListener.listener.adapter.fragment.loadVideoList();
    }

    public AltRefreshListRunnable(AltDeleteClickListener altDeleteClickListener) {
        this.deleteListener = altDeleteClickListener;
    }
}
