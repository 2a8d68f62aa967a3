package app.gallery.actions;

import android.app.Dialog;
import android.view.View;

import com.image.singleselector.ShowProductionImageActivity;

import app.media.RateDialog;

/** The rate prompt's button in the viewer: opens this app's store page and closes the prompt. */
public class GoRateClickListener implements View.OnClickListener {
    public final ShowProductionImageActivity activity;
    public final Dialog dialog;

    public GoRateClickListener(ShowProductionImageActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        RateDialog.openStorePage(activity, activity.getPackageName());
        dialog.dismiss();
    }
}
