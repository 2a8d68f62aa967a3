/*
 * Click listener that only dismisses the given dialog; the New_ScreenRecordActivity argument is
 * accepted but never stored.
 */
package app.screenrecord;

import android.app.Dialog;
import android.view.View;

import com.brarivel.quickvideo.ralvevel.New_Screenrecord.New_ScreenRecordActivity;

public class RecordDismissListener implements View.OnClickListener
{
    public final Dialog dialog;
    
    public RecordDismissListener(New_ScreenRecordActivity activity, Dialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
