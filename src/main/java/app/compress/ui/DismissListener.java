/*
 * Click listener that only dismisses the dialog it was built with; the adapter argument is
 * accepted but not stored.
 */
package app.compress.ui;

import android.app.Dialog;
import android.view.View;

public class DismissListener implements View.OnClickListener {
    public final Dialog dialog;
       public DismissListener(final MusicCompressAdapter adapter, final Dialog dialog) {
        this.dialog= dialog;
    }
        @Override
        public void onClick(final View v) {
            this.dialog.dismiss();
        }
}
