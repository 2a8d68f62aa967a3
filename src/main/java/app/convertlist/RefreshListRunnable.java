/*
 * DeleteClickListener posts this after a 500 ms delay. Running it calls the fragment's
 * loadVideoList, which rebuilds the rows from MediaStore.
 */
package app.convertlist;

public class RefreshListRunnable implements Runnable {
    public final DeleteClickListener deleteListener;

    @Override
    public void run() {
        this.deleteListener.listener.adapter.fragment.loadVideoList();
    }

    public RefreshListRunnable(DeleteClickListener deleteClickListener) {
        this.deleteListener = deleteClickListener;
    }
}
