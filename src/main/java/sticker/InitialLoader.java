/*
 * Runnable that, when run, clears the owner's font adapter and asks the owner to load the font
 * range 0 to 10.
 */
package sticker;

public class InitialLoader implements Runnable {
  public final BubbleTextEditor owner;

  public InitialLoader(BubbleTextEditor owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    this.owner.fontAdapter.clearFonts();
    this.owner.loadFontRangeAsync(0, 10);
  }
}
