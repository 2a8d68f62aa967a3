/*
 * Pages more fonts into the text editor's font grid as the user scrolls. onScrolled writes the
 * last visible position into the editor. When scrolling comes to rest with that position on the
 * final item, a task posted to the editor's main handler calls refreshFontPage from the current
 * font count to ten past it.
 */
package app.editor2;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import app.sticker.FontListAdapter;

public class FontPageScrollListener
extends RecyclerView.OnScrollListener {
    public final AddTextFragment editor;

    public FontPageScrollListener(AddTextFragment addTextFragment) {
        this.editor = addTextFragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only the idle state is handled, so a fling in progress never starts a load.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            Objects.requireNonNull(this.editor.fontAdapter);
            AddTextFragment addTextFragment = this.editor;
            // renderedTextIndex is refreshed by onScrolled on every scroll, so this compares the latest
            // recorded position with the item count.
            if (addTextFragment.renderedTextIndex + 1 == addTextFragment.fontAdapter.getItemCount()) {
                // The request runs later on the main handler rather than inside the scroll
                // callback.
                this.editor.mainHandler.post(new Runnable(){

                    @Override
                    public void run() {
                        AddTextFragment addTextFragment = FontPageScrollListener.this.editor;
                        FontListAdapter fontAdapter = addTextFragment.fontAdapter;
                        int loadedCount = fontAdapter.getFontCount();
                        FontListAdapter currentAdapter = FontPageScrollListener.this.editor.fontAdapter;
                        // Example: with getFontCount() at 30, refreshFontPage gets 30 and 40. Both
                        // arguments read the same adapter field.
                        addTextFragment.refreshFontPage(loadedCount, currentAdapter.getFontCount() + 10);
                    }
                });
            }
            Objects.requireNonNull(this.editor.fontAdapter);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // This runs on every scroll step, so renderedTextIndex always holds the latest last
        // visible position when the idle check reads it.
        this.editor.renderedTextIndex = this.editor.gridLayoutManager.findLastVisibleItemPosition();
    }

}
