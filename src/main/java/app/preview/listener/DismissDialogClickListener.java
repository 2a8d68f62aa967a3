/*
 * Dismisses the Dialog given to its constructor each time the attached view is clicked.
 */
package app.preview.listener;

import android.app.Dialog;
import android.view.View;

import com.camera.function.main.ui.CameraPreviewActivity;

public class DismissDialogClickListener implements View.OnClickListener {

    public final Dialog dialog;

    public DismissDialogClickListener(CameraPreviewActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
