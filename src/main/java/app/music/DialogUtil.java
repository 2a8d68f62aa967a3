/*
 * Sets a dialog's content view, then gives its window the given background drawable resource.
 */
package app.music;

import android.app.Dialog;
import android.view.View;

public final class DialogUtil {
    public static void setDialogContent(Dialog dialog, View view, int backgroundResId) {
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(backgroundResId);
    }
}
