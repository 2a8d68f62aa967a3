package com.lanbetec.imageselector;

import android.view.View;

import model.MediaItem;

/**
 * A tap on a photo in the picker's strip takes it out of the selection: its mark in the grid goes,
 * the confirm label follows, and the strip hides once empty.
 */
public class PreviewItemClickListener implements View.OnClickListener {
    public final PhotoSelectActivity.PreviewAdapter adapter;
    public final int position;
    public final MediaItem item;

    public PreviewItemClickListener(PhotoSelectActivity.PreviewAdapter adapter, int position, MediaItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        PhotoSelectActivity activity = (PhotoSelectActivity) v.getContext();
        item.selected = false;
        item.removed = true;
        activity.selectedPreviewList.remove(item);
        PhotoSelectActivity.selectedImages.remove(item);
        activity.imageAdapter.selectedItems.remove(item);
        activity.imageAdapter.notifyDataSetChanged();
        activity.updateConfirmButton(activity.imageAdapter.selectedItems.size());
        activity.uiHandler.sendEmptyMessage(0);
    }
}
