/*
 * Selecting a bubble takes each sticker in the activity's stickerList (when that list is not null)
 * out of edit mode, raises the bubble, makes it the selected item and puts selectedClip into edit
 * mode. selectedClip is read only after selectItem has run, then shared with the edit fragment and
 * the LUT fragment's bubble controls, while the progress view and the timeline's multi-track view
 * are pointed at the bubble itself.
 */
package app.editor;

import app.util.BubbleView;
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import sticker.GifStickerView;

import java.util.ArrayList;
import java.util.Objects;

public final class BubbleSelectionHandler implements BubbleView.BubbleSelectListener {
    public final New_VideoEditActivity activity;

    public BubbleSelectionHandler(New_VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBubbleSelected(BubbleView bubbleView) {
        Objects.requireNonNull(this.activity);
        ArrayList<GifStickerView> gifStickers = this.activity.stickerList;
        if (gifStickers != null) {
            for (GifStickerView gifStickerView : gifStickers) {
                gifStickerView.setInEdit(false);
            }
        }
        bubbleView.bringToFront();
        this.activity.selectItem(bubbleView);
        this.activity.selectedClip.setInEdit(true);
        this.activity.editFragment.selectedBubble = this.activity.selectedClip;
        Objects.requireNonNull(this.activity.timelineController);
        this.activity.lutFragment.showBubbleControl(this.activity.selectedClip);
        this.activity.editFragment.progressView.setCertainBubbleHandleInControl(bubbleView);
        this.activity.timelineController.multiTrackView.setCertainBubbleHandleInControl(bubbleView);
    }
}
