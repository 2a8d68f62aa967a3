/*
 * Toggles the draft screen between browsing and edit mode on each click. It flips the activity's
 * editMode flag, relabels the button and redraws the adapter. Only leaving edit mode also empties
 * both selection collections and hides deleteMore, so selections never carry over into the next
 * edit session.
 */
package com.brarivel.quickvideo.ralvevel;

import android.view.View;

public class DraftEditClickListener implements View.OnClickListener {

    public final New_DraftActivity draftActivity;

    public DraftEditClickListener(New_DraftActivity draftActivity) {
        this.draftActivity = draftActivity;
    }

    @Override
    public void onClick(View v) {
        if (!draftActivity.editMode) {
            draftActivity.editMode = true;
            draftActivity.editAndCancel.setText("Cancel");
            draftActivity.adapter.notifyDataSetChanged();
        } else {
            draftActivity.editMode = false;
            draftActivity.editAndCancel.setText("Edit");
            draftActivity.adapter.notifyDataSetChanged();
            draftActivity.selectedIds.clear();
            draftActivity.selectedPositions.clear();
            draftActivity.deleteMore.setVisibility(View.GONE);
        }
    }
}
