/*
 * Responds to operations on TextStickerView stickers in New_VideoEditActivity with the same
 * selection, reorder, delete and text-edit steps as LoggingTextStickerListener, but without
 * logging. It hands EditTextUpdater to the TextStickerEditor it creates. The activity holds the
 * shared state: stickerList, activeEditView, selectedIndex2 and textStickerEditor.
 */
package app.editor

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity
import com.brarivel.quickvideo.ralvevel.view.TextStickerView
import sticker.TextStickerEditor

class TextStickerListener(
    private val vis: New_VideoEditActivity) : TextStickerView.OperationListener {
    /**
     * Exposes the constructor's activity as a public JVM field with no getter.
     */
    @JvmField val activity = vis

    override fun onSelect(bubbleTextView: TextStickerView) {
        if (vis.stickerList != null) {
            // Every sticker leaves edit mode first, so only the selected one is in edit mode
            // afterwards.
            for (a in vis.stickerList) {
                a.setInEdit(false)
            }
        }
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
        // Example: for [A, B, C], selecting B gives location 1, removeAt leaves [A, C] and the
        // append yields [A, C, B]; selecting C changes nothing.
        if (location != vis.stickerList.size - 1) {
            val bt = vis.stickerList.removeAt(location) as TextStickerView
            vis.stickerList.add(vis.stickerList.size, bt)
        }
    }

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
        // selectedIndex2 is lowered once for each deletion, in step with the removal from
        // stickerList.
        vis.selectedIndex2--
    }

    override fun onDoubleTap(bubbleTextView: TextStickerView) {
        try {
            // Created once and kept on the activity; a failure while creating or showing it is
            // swallowed.
            if (vis.textStickerEditor == null) {
                vis.textStickerEditor = TextStickerEditor(vis)
                vis.textStickerEditor!!.textChangeListener = EditTextUpdater(this)
            }
            if (!vis.isFinishing) {
                vis.textStickerEditor!!.showTextEditor(bubbleTextView.text, bubbleTextView)
            }
        } catch (ignored: Exception) {
        }
    }

}
