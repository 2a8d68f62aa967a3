/*
 * Dismisses the stored dialog when its view is clicked; the activity argument is accepted but
 * never stored or used.
 */
package app.preview.listener;

import android.app.Dialog;
import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

public class DialogDismissListener implements View.OnClickListener {

    public final Dialog dialog;

    public DialogDismissListener(CameraPreviewActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
