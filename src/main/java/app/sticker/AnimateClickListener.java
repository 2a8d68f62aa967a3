/*
 * Handles a tap on a preset animation row. It records the tapped position, rebuilds the adapter's
 * selected list according to animationMode, hands that list to the adapter's listener, and redraws
 * every row.
 */
package app.sticker;

import android.view.View;

public class AnimateClickListener implements View.OnClickListener {
    public final PresetAdapter adapter;
    public final int position;

    public AnimateClickListener(PresetAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.adapter.selectedPosition = this.position;
        // Mode 0 replaces both entries with the pair at the same index, giving [in, out]. Tapping
        // row 3 yields the top-to-bottom slide in and slide out.
        if (this.adapter.animationMode == 0) {
            this.adapter.selectedAnimations.clear();
            this.adapter.selectedAnimations.add(this.adapter.inAnimations.get(this.position));
            this.adapter.selectedAnimations.add(this.adapter.outAnimations.get(this.position));
            this.adapter.listener.applyAnimations(this.adapter.selectedAnimations);
        } else if (this.adapter.animationMode == 1) {
            // Mode 1 changes only the out slot. With two entries, index 1 is replaced. With one
            // entry, the out effect is appended at index 1. With none, it lands at index 0.
            if (this.adapter.selectedAnimations.size() == 2) {
                this.adapter.selectedAnimations.remove(1);
                this.adapter.selectedAnimations.add(this.adapter.outAnimations.get(this.position));
            } else {
                this.adapter.selectedAnimations.add(this.adapter.outAnimations.get(this.position));
            }
            this.adapter.listener.applyAnimations(this.adapter.selectedAnimations);
        }
        // Rebinding resets selectedPosition from the sticker's animations, so the circle follows
        // what the sticker holds, not the value set above.
        this.adapter.notifyDataSetChanged();
    }
}
