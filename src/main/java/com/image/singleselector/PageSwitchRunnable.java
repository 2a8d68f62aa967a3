/*
 * Run after a thumbnail click, it sets the snap helper's current position, attaches the helper to
 * the activity's main recycler view and makes that view fully opaque again.
 */
package com.image.singleselector;

import snap.GallerySnapHelper;

// Moves the preview list to the clicked item and shows it again
public
class PageSwitchRunnable implements Runnable
{
    
    public final ThumbnailAdapter.ItemClickListener.ClickAction.ClickTask holder;
    public
            PageSwitchRunnable(ThumbnailAdapter.ItemClickListener.ClickAction.ClickTask holder)
    {
        this.holder = holder;
    }
    
    @Override
    public
            void run()
    {
        // Stored one below the clicked position: a click at position 5 stores 4.
        holder.outer.listener.host.activity.snapHelper.currentPosition = holder.outer.listener.position - 1;
        holder.outer.listener.host.activity.snapHelper.attachToRecyclerView(holder.outer.listener.host.activity.recyclerView);
        holder.outer.listener.host.activity.recyclerView.setAlpha(1);
    }
}
