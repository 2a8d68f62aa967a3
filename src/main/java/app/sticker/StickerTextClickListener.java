/*
 * Click handler that marks its row as selected in StickerTextAdapter and redraws the list. When a
 * callback is set, it casts it to AddTextRelay and checks whether the delegate's context is
 * New_VideoEditActivity.
 */
package app.sticker;

import android.view.View;

import app.editor2.AddTextRelay;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;

public class StickerTextClickListener implements View.OnClickListener {
    public final StickerTextAdapter owner; public final int position;

    public StickerTextClickListener(StickerTextAdapter owner, int position) { this.owner = owner; this.position = position; }

    @Override
    public void onClick(View view)

    {
        StickerTextAdapter StickerTextAdapter = this.owner;
        StickerTextAdapter.selectedIndex = this.position;
        // Redrawing every item moves the border from the old selection to this row.
        StickerTextAdapter.notifyDataSetChanged();
        StickerTextAdapter.StickerTextCallback callback = owner.callback;
        if (callback != null)
        {
            // Throws ClassCastException if the callback is not an AddTextRelay.
            boolean inVideoEditor = ((AddTextRelay)callback).delegate.context instanceof New_VideoEditActivity;
        }


    }
}
