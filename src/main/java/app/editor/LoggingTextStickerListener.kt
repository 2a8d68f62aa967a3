/*
 * Keeps activeEditView, and every view that mirrors it, in step with operations on TextStickerView
 * stickers in New_VideoEditActivity, logging each selection. Selecting a sticker puts it alone in
 * edit mode and refreshes the edit fragment, timeline and LUT fragment. Finishing a selection
 * moves it to the end of stickerList, a single tap deletes it, and a double tap opens a
 * TextStickerEditor kept on the activity.
 */
package app.editor

import android.util.Log
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity
import com.brarivel.quickvideo.ralvevel.view.TextStickerView
import sticker.TextStickerEditor

class LoggingTextStickerListener(
    private val vis: New_VideoEditActivity) : TextStickerView.OperationListener {
    override fun onSelect(bubbleTextView: TextStickerView) {
        Log.e("VideoEditActivity", "BubbleTextView onEdit")
        if (vis.stickerList != null) {
            for (a in vis.stickerList) {
                a.setInEdit(false)
            }
        }
        // activeEditView is what the refresh calls below read, so it must be set before them.
        vis.activeEditView = bubbleTextView
        bubbleTextView.setInEdit(true)
        vis.editFragment.progressView.setCertainBubbleHandleInControl(vis.activeEditView)
        vis.editFragment.selectedBubble = vis.activeEditView
        vis.editFragment.refreshBubble(vis.activeEditView)
        vis.timelineController.multiTrackView.setCertainBubbleHandleInControl(vis.activeEditView)
        vis.timelineController.refreshBubble(vis.activeEditView)
        vis.lutFragment.refreshBubble(vis.activeEditView)
    }

    override fun onSelectFinished(bubbleTextView: TextStickerView) {
        // Move the sticker to the end of the list unless it is already last
        val location = vis.stickerList.indexOf(bubbleTextView)
        if (location != vis.stickerList.size - 1) {
            val bt = vis.stickerList.removeAt(location) as TextStickerView
            vis.stickerList.add(vis.stickerList.size, bt)
        }
    }

    /**
     * A single tap removes the sticker: it leaves the list, the overlay, the progress view and the
     * timeline, the selection is cleared and selectedIndex2 drops by one.
     */
    override fun onSingleTap(bubbleTextView: TextStickerView) {
        vis.stickerList.remove(bubbleTextView)
        vis.bottomOverlay.removeView(bubbleTextView)
        bubbleTextView.ready = true
        vis.editFragment.progressView.removeCertainBubbleHandleInControl(
            bubbleTextView)
        vis.editFragment.updateEditButtons()
        vis.editFragment.updateDeleteButtons()
        vis.timelineController.removeBubble(bubbleTextView)
        vis.activeEditView = null
        vis.selectedIndex2--
    }

    override fun onDoubleTap(bubbleTextView: TextStickerView) {
        try {
            // The editor is created once and reused, with a TextStickerChangeListener that wraps
            // this listener; errors while creating or showing it are swallowed.
            if (vis.textStickerEditor == null) {
                vis.textStickerEditor = TextStickerEditor(vis)
                vis.textStickerEditor!!.textChangeListener = TextStickerChangeListener(this)
            }
            if (!vis.isFinishing) {
                vis.textStickerEditor!!.showTextEditor(bubbleTextView.text, bubbleTextView)
            }
        } catch (ignored: Exception) {
        }
    }


}
