package app.editor2;

import android.view.View;

/**
 * The cancel button of the sticker panel: like confirm, it reports the clip selection as cleared.
 */
public class StickerCancelListener implements View.OnClickListener {
    public final StickerFragment owner;

    public StickerCancelListener(StickerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.clipSelectionListener != null) {
            owner.clipSelectionListener.onClipSelectionChanged(false);
        }
    }
}
