/*
 * Handles a click by dismissing the dialog it was built with; SelectItemClickListener attaches it
 * to the tip dialog's cancel button.
 */
package app.gallery2;

import android.app.Dialog;
import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissClickListener(GalleryPickerAdapter adapter, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
