/*
 * Saves a new title for the draft at position. It reads draft.json, sets the title field of the
 * entry keyed by that draft's id, writes the file back and reloads the list. An empty input skips
 * the file work, and the dialog is dismissed whether or not a title was saved.
 */
package com.brarivel.quickvideo.ralvevel;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.audio.PathAppender;
import app.media2.FileUtils;

import java.io.File;

import org.json.JSONObject;

public class DraftRenameListener implements View.OnClickListener {
    public final New_DraftActivity activity;
    public final Dialog dialog;
    public final int position;
    public final EditText titleInput;

    public DraftRenameListener(New_DraftActivity draftActivity, EditText titleInput, int position, Dialog dialog) {
        this.activity = draftActivity;
        this.titleInput = titleInput;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String jsonString;
        // The check uses the untrimmed text, while the stored title is trimmed.
        if (titleInput.getText().length() <= 0) {
            jsonString = null;
        } else {
            jsonString = FileUtils.readText(new File(PathAppender.join(new StringBuilder().append(activity.getExternalFilesDir(null).getAbsolutePath()), File.separator, "draft.json")));
        }

        if (jsonString != null) {

            try {

                JSONObject rootObject = new JSONObject(jsonString);
                // The draft's entry is keyed by the string form of its id; a missing key throws,
                // and the exception is swallowed, leaving the file unchanged.
                JSONObject draftObject = rootObject.getJSONObject(activity.draftIds.get(position).toString());
                draftObject.put("title", titleInput.getText().toString().trim());

                FileUtils.writeText(new File(activity.getExternalFilesDir(null).getAbsolutePath() + File.separator + "draft.json"), rootObject.toString());
                activity.loadDrafts();
                activity.adapter.notifyDataSetChanged();

            } catch (Exception e) {
            }
        }
        dialog.dismiss();
    }
}
