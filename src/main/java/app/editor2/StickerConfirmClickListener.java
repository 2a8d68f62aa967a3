/*
 * Click handler that tells the sticker fragment's clip-selection listener that selection is turned
 * off.
 */
package app.editor2;

import android.view.View;

public class StickerConfirmClickListener implements View.OnClickListener {

    public final StickerFragment owner;

    public StickerConfirmClickListener(StickerFragment frag){
        owner = frag;
    }
    @Override
    public void onClick(View v) {
		owner.clipSelectionListener.onClipSelectionChanged(false);
    }
}
