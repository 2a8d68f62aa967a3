/*
 * Derives a horizontal scroll state for a RecyclerView with a LinearLayoutManager from its first
 * visible child, returning the position with zero offsets when that child has no view.
 */
package app.editor

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object LinearScrollState {
    /**
     * Returns the item position, the offset inside that item and the total horizontal offset.
     */
    @JvmStatic
    fun getScrollState(recyclerView: RecyclerView): Triple<Int, Int, Int> {
        val layoutManager: LinearLayoutManager =
            recyclerView.getLayoutManager() as LinearLayoutManager
        val firstVisibleChildPosition: Int = layoutManager.findFirstVisibleItemPosition()
        val itemView: View? = layoutManager.findViewByPosition(firstVisibleChildPosition)
        if (itemView == null) {
            return Triple<Int, Int, Int>(firstVisibleChildPosition, 0, 0)
        } else {
            val itemOffset: Int = -itemView.getLeft()
            // Assumes equal item widths; for example, position 3, width 200 and left -50 give
            // itemOffset 50 and totalOffset 650.
            val totalOffset: Int =
                firstVisibleChildPosition * itemView.getWidth() - itemView.getLeft()
            return Triple<Int, Int, Int>(firstVisibleChildPosition, itemOffset, totalOffset)
        }
    }
}
