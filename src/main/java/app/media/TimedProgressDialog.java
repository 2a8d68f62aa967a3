/*
 * Shows a non-cancelable dialog with a message and a horizontal progress bar animated from 0 to 99
 * over a given duration, and dismisses it on request. The dialog is kept in a static field, so
 * dismissProgress acts on the dialog created by the most recent showProgress call.
 */
package app.media;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import adContainer.ColorUtils;
import com.base.common.UI.HorizontalProgressView;
import com.base.common.UI.ProgressAnimatorListener;
import com.base.common.UI.ProgressAnimatorUpdateListener;
import com.brarivel.quickvideo.ralvevel.R;
import app.crypto.DensityUtils;

public class TimedProgressDialog {
    /**
     * Null until the first showProgress, after which it holds the dialog that call created.
     */
    public static Dialog progressDialog;
    /**
     * Does nothing when no dialog exists or it is already hidden, and ignores exceptions from
     * dismiss.
     */
    public static void dismissProgress( ) {
        try {
            if (progressDialog != null) {
                if(progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception ignored) {

        }
    }

    public static void showProgress(Context context,  int duration, String message) {
        View view = View.inflate(context, R.layout.new_dialog_progress, null);
        TextView msgTextView = (TextView) view.findViewById(R.id.msg);
        msgTextView.setText(message);

        progressDialog = new Dialog(context);
        progressDialog.setContentView(view);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = progressDialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }

        HorizontalProgressView progressBar = (HorizontalProgressView) view.findViewById(R.id.progressView);

        progressBar.setStartProgress(0.0F);
        progressBar.setEndProgress(99.0F);
        progressBar.setStartColor(ColorUtils.getColor(context,R.color.select_lightratio));
        progressBar.setEndColor(ColorUtils.getColor(context,R.color.select_ratio));
        progressBar.setTrackEnabled(true);
        progressBar.setProgressDuration(duration);
        progressBar.setAnimateType(0);
        // The animator drives the view's "progress" property from startProgress to endProgress, so
        // HorizontalProgressView needs a float setter for that property.
        progressBar.animator = ObjectAnimator.ofFloat(progressBar, "progress", progressBar.startProgress, progressBar.endProgress);
        Log.e("Moos-Progress-View", "progressDuration: " + progressBar.progressDuration);
        progressBar.animator.setInterpolator(progressBar.interpolator);
        // ValueAnimator.setDuration throws for a negative value, and then 1500 ms is used, so a
        // negative progressDuration still gives a 1.5 second animation.
        try {
            progressBar.animator.setDuration(progressBar.progressDuration);
        } catch (Exception ignored) {
            progressBar.animator.setDuration(1500L);
        }
        progressBar.animator.addUpdateListener(new ProgressAnimatorUpdateListener(progressBar));
        progressBar.animator.addListener(new ProgressAnimatorListener(progressBar));

        // The animation starts before show, so it is already running when the dialog appears.
        progressBar.animator.start();

        progressDialog.show();

        WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
        lp.width = Math.round(DensityUtils.dpFromPx(330.0F));
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER_VERTICAL;
        // Neither the back key nor an outside touch closes the dialog, so dismissProgress is the
        // only way this code closes it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setAttributes(lp);

    }
}
