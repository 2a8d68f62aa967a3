package app.editor;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;

import java.util.ArrayList;

import app.util.BubbleView;
import sticker.GifStickerView;

/**
 * Used to handle select event on a bubble view.
 */
public final class BubbleSelectListener implements BubbleView.OnSelectListener {

    /**
     * The editing activity.
     */
    public final New_VideoEditActivity activity;

    /**
     * Instantiates a new bubble select listener.
     *
     * @param activity
     *            the activity
     */
    public BubbleSelectListener(New_VideoEditActivity activity) {
        this.activity = activity;
    }

    /**
     * Selects the given bubble and deselects all stickers.
     *
     * @param v
     *            the selected bubble
     */
    @Override
    public void onSelect(BubbleView v) {
        // Every sticker leaves edit mode first, so only the chosen bubble shows its controls.
        ArrayList<GifStickerView> stickers = activity.stickerList;
        if (stickers != null) {
            for (GifStickerView sticker : stickers) {
                sticker.setInEdit(false);
            }
        }
        v.bringToFront();
        // selectedClip is read after selectItem(v), so keep these calls in this order.
        activity.selectItem(v);
        activity.selectedClip.setInEdit(true);
        activity.editFragment.selectedBubble = activity.selectedClip;
        activity.lutFragment.setSelectedSticker(activity.selectedClip);

        // Both progress views focus the same bubble handle so the two timelines stay in agreement.
        activity.editFragment.progressView.setCertainBubbleHandleInControl(v);
        activity.timelineController.progressView.setCertainBubbleHandleInControl(v);
    }
}
