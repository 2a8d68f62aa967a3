package app.editor2;

import android.view.View;

/**
 * Any click reports the clip selection as cleared, whichever view was clicked.
 */
public class HideViewClickListener implements View.OnClickListener {

    public final StickerFragment owner;

    public HideViewClickListener(StickerFragment frag){
        owner = frag;
    }
    @Override
    public void onClick(View v) {
		owner.clipSelectionListener.onClipSelectionChanged(false);
    }
}
