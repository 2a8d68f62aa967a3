package app.editor2;

import android.view.View;
import android.view.ViewGroup;

import com.brarivel.quickvideo.ralvevel.R;

import sticker.LabelItem;

/**
 * A row of the filter list: marks it as the chosen one (its circle shows, the others' hide) and
 * hands its position and item to the list's onOptionSelected.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final BottomDialogFragment host;

    public ItemClickListener(BottomDialogFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        LabelItem item = (LabelItem) view.getTag();
        ViewGroup container = (ViewGroup) view.getParent();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            child.findViewById(R.id.iv_beauty_circle).setVisibility(child == view ? View.VISIBLE : View.INVISIBLE);
        }
        if (host.getOnOptionSelected() != null) {
            host.getOnOptionSelected().invoke(item.count, item);
        }
    }
}
