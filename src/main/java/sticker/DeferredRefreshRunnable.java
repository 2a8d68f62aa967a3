/*
 * Resets the owner TextStickerEditor's font adapter and then calls loadMoreFonts(0, 10), so the
 * load is requested only after the reset.
 */
package sticker;

public class DeferredRefreshRunnable implements Runnable {
  public final TextStickerEditor owner;

  public DeferredRefreshRunnable(TextStickerEditor owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    TextStickerEditor owner = this.owner;
    owner.fontAdapter.reset();
    owner.loadMoreFonts(0, 10);
  }
}
