/*
 * Reacts to operations on picture stickers by updating the shared editing activity.
 * onStickerClicked removes the sticker from the activity's list and overlay, the edit fragment's
 * progress view, both timelines, and lowers the sticker count. onTouchEnd makes the touched
 * sticker the only one in edit mode and passes it to the edit fragment, the lut fragment and both
 * progress views.
 */
package app.editor;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;

import java.util.ArrayList;

import app.editor2.StickerEditFragment;
import sticker.GifStickerView;
import sticker.PictureStickerView;

/**
 * Handles delete and selection events of a sticker view.
 */
public final class BubbleListener implements PictureStickerView.OperationListener {

    /**
     * The editing activity.
     */
    public final New_VideoEditActivity activity;

    /**
     * Instantiates a new bubble listener.
     *
     * @param activity the activity
     */
    public BubbleListener(New_VideoEditActivity activity) {
        this.activity = activity;
    }

    /**
     * Removes the sticker from every place the activity tracks it. The edit and delete buttons are
     * refreshed only after the progress view has dropped the bubble, so they reflect the reduced
     * set.
     */
    @Override
    public void onStickerClicked(PictureStickerView view) {
        activity.stickerList.remove(view);
        activity.bottomOverlay.removeView(view);
        view.deleted = true;
        StickerEditFragment fragment = activity.editFragment;
        fragment.progressView.removeBubble(view);
        fragment.updateEditButtons();
        fragment.updateDeleteButtons();
        activity.timelineController.removeBubble(view);
        activity.removeBgFragment.timelineView.removeBubble(view);
        // Lowered on every call, whether or not the list actually held the view.
        activity.stickerCount--;


    }

    @Override
    public void onTouchEnd(PictureStickerView view) {
        // Every sticker leaves edit mode first, so the touched view ends up the only one in edit
        // mode.
        ArrayList<GifStickerView> stickers = activity.stickerList;
        if (stickers != null) {
            for (GifStickerView sticker : stickers) {
                sticker.setInEdit(false);
            }
        }
        view.bringToFront();
        activity.selectedSticker = view;
        activity.selectSticker(view);
        activity.selectedSticker.setInEdit(true);
        activity.editFragment.selectedBubble = activity.selectedSticker;
        activity.lutFragment.bindSticker(activity.selectedSticker);

        ArrayList<GifStickerView> list = activity.stickerList;
        // Runs only when the selected sticker is in the list. Each setter gets the value its own
        // getter returns, so the geometry stays the same and only the setters' side effects run.
        if ((list != null) && (list.size() > 0) &&
                (activity.stickerList.indexOf(activity.selectedSticker) != -1)) {
            activity.selectedSticker.setRotateDegree(activity.selectedSticker.
                    getRotateDegree());
            activity.selectedSticker.setViewHeight(activity.selectedSticker.getViewHeight());
            activity.selectedSticker.setViewWidth(activity.selectedSticker.getViewWidth());
            activity.selectedSticker.setX(activity.selectedSticker.getX());
            activity.selectedSticker.setY(activity.selectedSticker.getY());
        }
        activity.editFragment.progressView.setCertainBubbleHandleInControl(view);
        activity.timelineController.multiTrackView.setCertainBubbleHandleInControl(view);

    }
}
