/*
 * On dismissal, clears every pending callback and message from the dialog's dismissHandler, so no
 * queued progress value reaches progressView afterward.
 */
package app.progress;

import android.content.DialogInterface;

public class ProgressDismissListener implements DialogInterface.OnDismissListener
{
    public final ProgressDialog2 dialog;
    
    public ProgressDismissListener(ProgressDialog2 dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
        if(dialog.dismissHandler != null)
        {
            dialog.dismissHandler.removeCallbacksAndMessages(null);
        }
    }
}
