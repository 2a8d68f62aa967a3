/*
 * Click listener that only dismisses the given dialog; the ScreenRecordActivityByQ argument is
 * accepted but never stored.
 */
package app.screenrecord;

import android.app.Dialog;
import android.view.View;

import com.brarivel.quickvideo.ralvevel.New_Screenrecord.ScreenRecordActivityByQ;

public class ScreenRecordDismissListener implements View.OnClickListener
{
    public final Dialog dialog;
    
    public ScreenRecordDismissListener(ScreenRecordActivityByQ activity, Dialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
