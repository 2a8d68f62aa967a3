package editor;

import android.app.Dialog;
import android.view.View;

import com.brarivel.quickvideo.ralvevel.New_DraftActivity;

/**
 * Cancel button of the draft rename dialog: closes the dialog and leaves the draft as it was.
 */
public class CancelDialogListener implements View.OnClickListener {
    public final New_DraftActivity activity;
    public final Dialog dialog;

    public CancelDialogListener(New_DraftActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
