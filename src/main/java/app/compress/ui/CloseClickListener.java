/*
 * Closes the compress screen on a click by finishing the activity with the out animation.
 */
package app.compress.ui;

import android.view.View;

import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.compress.New_CompressActivity;

public class CloseClickListener implements android.view.View.OnClickListener {
    
    public final New_CompressActivity activity;
    
    public CloseClickListener(New_CompressActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.finish();
        // Called right after finish so it applies to this exit; 0 means no animation for the
        // screen that appears.
        activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
