/*
 * Writes each message's arg1 into the dialog's progressView and ignores what; it runs on the
 * looper it was bound to at construction.
 */
package app.progress;

import android.os.Handler;
import android.os.Message;

public class ProgressHandler extends Handler
{
    public final ProgressDialog2 dialog;
    
    public ProgressHandler(ProgressDialog2 dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        dialog.progressView.setProgress(msg.arg1);
    }
}
