/*
 * Handles the delete action on the draft list by showing a confirmation dialog. On confirm it
 * removes the selected drafts both from draft.json in the app's external files directory and from
 * the activity's in-memory lists, then leaves edit mode. The JSON holds a draftSize count, one
 * entry keyed by each draft id and an id array listing the remaining ids. Selecting every draft
 * deletes the file outright, while a partial selection rewrites it and rebuilds the list adapter.
 */
package com.brarivel.quickvideo.ralvevel;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.music.DialogUtil;
import app.audio.PathAppender;
import app.crypto.DensityUtils;
import app.media2.FileUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class DraftDeleteListener implements View.OnClickListener {
    public final New_DraftActivity activity;

    public DraftDeleteListener(New_DraftActivity draftActivity) {
        this.activity = draftActivity;
    }

    @Override
    public void onClick(View view) {
        View dialogView = View.inflate(this.activity.context, R.layout.new_dialog_draft_delete, null);
        TextView cancel = dialogView.findViewById(R.id.cancel);
        TextView confirm = dialogView.findViewById(R.id.confirm);
        Dialog dialog = new Dialog(this.activity.context);
        DialogUtil.setDialogContent(dialog, dialogView, android.R.color.transparent);
        // The platform title divider is looked up by resource name and may not exist, so it is
        // only made transparent when found.
        View titleDivider = dialog.findViewById(this.activity.context.getResources().getIdentifier("android:id/titleDivider", null, null));
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(Color.TRANSPARENT);
        }

        cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        confirm.setOnClickListener(v -> {
            // All drafts are selected when the stored count equals the number of selected ids, for
            // example 3 drafts with 3 ticked.
            if (activity.draftSize == activity.selectedIds.size()) {
                // Every draft is selected: remove the whole draft file
                File file = new File(PathAppender.join(new StringBuilder().append(activity.getExternalFilesDir(null).getAbsolutePath()),
                        File.separator, "draft.json"));
                file.delete();

                // The in-memory state is cleared to match the deleted file, and the edit and
                // delete controls are hidden because nothing is left to edit.
                activity.videoPaths.clear();
                activity.draftTitles.clear();
                activity.draftIds.clear();
                activity.draftSize = 0;
                activity.editMode = false;
                activity.editAndCancel.setText("Edit");
                activity.adapter.notifyDataSetChanged();
                activity.selectedIds.clear();
                activity.selectedPositions.clear();
                activity.deleteMore.setVisibility(View.GONE);
                activity.editAndCancel.setVisibility(View.GONE);
            } else {
                String jsonString = FileUtils.readText(new File(PathAppender.join(new StringBuilder().append(activity.getExternalFilesDir(null).getAbsolutePath()), File.separator, "draft.json")));

                // A null read leaves everything unchanged and only dismisses the dialog.
                if (jsonString != null) {

                    try {
                        JSONObject rootObject = new JSONObject(jsonString);
                        // The count is re-read from the file before the selection is subtracted: 5
                        // stored with 2 selected writes back 3.
                        activity.draftSize = Integer.valueOf(rootObject.get("draftSize").toString());

                        activity.draftSize = activity.draftSize - activity.selectedIds.size();
                        rootObject.put("draftSize", activity.draftSize);

                        for (int i = 0; i < activity.selectedIds.size(); i++) {
                            rootObject.remove(activity.selectedIds.get(i));
                            activity.videoPaths.remove(activity.selectedIds.get(i));
                            activity.draftTitles.remove(activity.selectedIds.get(i));
                            // Boxing to Long makes this List.remove(Object), which removes the id
                            // by value instead of treating it as an index.
                            activity.draftIds.remove(Long.valueOf(activity.selectedIds.get(i)));
                        }

                        // The id array is rebuilt from the remaining draftIds, so it stays in step
                        // with the entries left in the object.
                        rootObject.remove("id");
                        JSONArray participantsArray = new JSONArray();
                        for (int i = 0; i < activity.draftIds.size(); i++) {

                            participantsArray.put(activity.draftIds.get(i));
                        }
                        rootObject.putOpt("id", participantsArray);

                        FileUtils.writeText(new File(activity.getExternalFilesDir(null).getAbsolutePath() + File.separator + "draft.json"), rootObject.toString());

                        activity.editMode = false;
                        activity.editAndCancel.setText("Edit");

                        activity.selectedIds.clear();
                        activity.selectedPositions.clear();
                        activity.deleteMore.setVisibility(View.GONE);
                        // After reloading from the file, a new adapter and layout manager are
                        // installed so the list reflects the rewritten JSON.
                        activity.loadDrafts();
                        activity.adapter = null;
                        activity.adapter = activity.new DraftAdapter();
                        activity.draftList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                        activity.draftList.setAdapter(activity.adapter);
                        activity.adapter.notifyDataSetChanged();

                    } catch (Exception e) {
                    }
                }
            }

            // Runs after either branch and also after a swallowed JSON or file error, so the
            // dialog closes even when that step fails.
            dialog.dismiss();
        });
        try {
            dialog.show();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // The dialog is 330 dp wide and centred vertically; it closes on a back press but not
            // on a touch outside, and failures while showing it are ignored.
            lp.width = Math.round(DensityUtils.dpToPx(330));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER_VERTICAL;
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(lp);
        } catch (Exception ignored) {
        }
    }
}
