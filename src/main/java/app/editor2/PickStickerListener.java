/*
 * Switches the animation fragment into PICK_STICKER mode, then asks its clip listener to start
 * picking a sticker.
 */
package app.editor2;

import android.view.View;

public class PickStickerListener implements View.OnClickListener {
    public final AnimationFragment fragment;

    public PickStickerListener(AnimationFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        this.fragment.setMode("PICK_STICKER");
        this.fragment.clipListener.pickSticker();
    }
}
