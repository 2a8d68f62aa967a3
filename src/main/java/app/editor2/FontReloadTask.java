/*
 * Runnable that empties the owner fragment's font adapter, then has the fragment refresh its font
 * page.
 */
package app.editor2;

public class FontReloadTask implements Runnable {

    public final AddTextFragment owner;

    public FontReloadTask(AddTextFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Clearing comes first, so the refresh starts from an empty adapter.
        this.owner.fontAdapter.clearFonts();
        this.owner.refreshFontPage(0, 10);
    }
}
