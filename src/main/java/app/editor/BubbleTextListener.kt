/*
 * Reacts to actions on a StickerView2 bubble inside New_VideoEditActivity and keeps one selected
 * bubble in step across the activity's sticker list, overlay, edit fragment, timeline and LUT
 * fragment. A text request opens a shared BubbleTextEditor. An edit makes a single bubble the
 * selection, a removal detaches it from every holder, and bringToFront reorders the list.
 */
package app.editor

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity
import sticker.BubbleTextEditor
import sticker.StickerView2

class BubbleTextListener(private val vis: New_VideoEditActivity) : StickerView2.BubbleActionListener {
    override fun onTextRequested(bv: StickerView2) {
        // The editor is built once and kept on the activity; any exception while creating or
        // showing it is swallowed.
        try {
            if (vis.tabController == null) {
                vis.tabController = BubbleTextEditor(vis)
                vis.tabController?.textChangeListener = SecondaryTitleUpdater(this)
            }
            if (!vis.isFinishing) {
                vis.tabController?.showEditor(bv.getmStr(), bv)
            }
        } catch (ignored: Exception) {
        }
    }

    override fun onRemove(bv: StickerView2) {
        vis.stickerList.remove(bv)
        vis.bottomOverlay.removeView(bv)
        bv.ready = true
        vis.editFragment.progressView.removeCertainBubbleHandleInControl(bv)
        vis.editFragment.updateEditButtons()
        vis.editFragment.updateDeleteButtons()
        vis.timelineController.removeBubble(bv)
        vis.bubbleView = null
        vis.selectedIndex2--
        if (bv.getBubbleBitmap() != null) {
            // The bitmap is recycled only after the view has been detached from the overlay, since
            // a recycled bitmap can no longer be drawn.
            bv.getBubbleBitmap()!!.recycle()
        }
    }

    override fun onEdit(bv: StickerView2) {
        if (vis.stickerList != null) {
            // Clearing every sticker first leaves bv as the only one in edit mode.
            for (a in vis.stickerList) {
                a.setInEdit(false)
            }
        }
        bv.bringToFront()
        vis.bubbleView = bv
        bv.setInEdit(true)
        if (vis.stickerList != null) {
            if (vis.stickerList.size > 0)
                vis.stickerList.indexOf(vis.bubbleView)
        }
        vis.editFragment.progressView.setCertainBubbleHandleInControl(vis.bubbleView)
        vis.editFragment.selectedBubble = vis.bubbleView
        vis.timelineController.multiTrackView.setCertainBubbleHandleInControl(vis.bubbleView)
        vis.lutFragment.refreshBubble(vis.bubbleView)
    }

    override fun bringToFront(topBubble: StickerView2) {
        // Move the bubble to the end of the list unless it is already last
        val location = vis.stickerList.indexOf(topBubble)
        if (location != vis.stickerList.size - 1) {
            // Example: for list [A, B, C] with topBubble A, location is 0, removeAt leaves [B, C],
            // and the add at size 2 yields [B, C, A].
            val bt = vis.stickerList.removeAt(location) as StickerView2
            vis.stickerList.add(vis.stickerList.size, bt)
        }
    }

}
