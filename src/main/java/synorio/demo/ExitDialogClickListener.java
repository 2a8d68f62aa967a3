/*
 * Click listener that calls showExitDialog on the activity given at construction, whichever view
 * was clicked.
 */
package synorio.demo;

import android.view.View;

import com.hw.synorio.sample.DemoActivity;

public class ExitDialogClickListener implements View.OnClickListener {
    public final DemoActivity activity;

    public ExitDialogClickListener(DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showExitDialog();
    }
}
