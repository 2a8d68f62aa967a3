package app.editor2;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

/**
 * Loads the next page of fonts once the grid has been scrolled to the last loaded item.
 */
public class TimelineScrollListener
extends RecyclerView.r_2 {
    public final AddTextFragment editor;

    public TimelineScrollListener(AddTextFragment addTextFragment) {
        this.editor = addTextFragment;
    }

    @Override
    public void a(RecyclerView recyclerView, int n10) {
        if (n10 == 0) {
            Objects.requireNonNull(this.editor.fontAdapter);
            AddTextFragment addTextFragment = this.editor;
            // selectedIndex is refreshed by b on every scroll, so this compares the latest
            // recorded position with the item count.
            if (addTextFragment.selectedIndex + 1 == addTextFragment.fontAdapter.a()) {
                // Posted to the handler so the page request runs after this callback returns.
                this.editor.mainHandler.post(new Runnable(){

                    @Override
                    public void run() {
                        AddTextFragment addTextFragment = TimelineScrollListener.this.editor;
                        FontPickerAdapter fontPickerAdapter = addTextFragment.fontAdapter;
                        int n10 = fontPickerAdapter.getLoadedCount();
                        FontPickerAdapter fontPickerAdapter2 = TimelineScrollListener.this.editor.fontAdapter;
                        // Passes the loaded count and ten more, e.g. 30 and 40.
                        addTextFragment.refreshFontPage(n10, fontPickerAdapter2.getLoadedCount() + 10);
                    }
                });
            }
            Objects.requireNonNull(this.editor.fontAdapter);
        }
    }

    @Override
    public void b(RecyclerView recyclerView, int n10, int n11) {
        this.editor.selectedIndex = this.editor.gridLayoutManager.a1();
    }

}
