/*
 * Shows a rating prompt dialog for the gallery screen. On an accepted click it logs analytics and
 * inflates the rate layout into a plain Dialog with a transparent window background. It then
 * applies asset fonts to the title and text and wires the go-rate button to a GoRateClickListener,
 * which receives both the activity and the dialog. Like the other gallery handlers, it ignores
 * clicks within a second of activity.lastTimeMillis and stamps that field afterwards.
 */
package app.gallery.actions;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.image.singleselector.ShowProductionImageActivity;
import com.brarivel.quickvideo.ralvevel.R;

import app.crypto.DensityUtils;
import analytics.Analytics;

public class RateClickListener implements View.OnClickListener {

    public final ShowProductionImageActivity activity;

    public RateClickListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - activity.lastTimeMillis > 1000) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            if (preferences.getBoolean("new_user_statistics", true)) {
                Analytics.logEvent(activity, "newuser_operation_para", "picture-rate");
            }

            Analytics.logEvent(activity, "gallery_click_like");
            View dialogView = View.inflate(activity, R.layout.new_dialog_mix_prime_rate, null);
            final Dialog rateDialog = new Dialog(activity);
            rateDialog.setContentView(dialogView);
            // The transparent window background lets the inflated layout's own background show
            // without the default dialog frame.
            rateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // The platform title divider is looked up by name. When the theme has none, the lookup
            // yields no view and the tint is skipped.
            View divider = rateDialog.findViewById(activity.getResources().getIdentifier("android:id/titleDivider", null, null));
            if (divider != null) divider.setBackgroundColor(Color.TRANSPARENT);

            TextView detailTitle = dialogView.findViewById(R.id.detail_title);
            TextView detailText = dialogView.findViewById(R.id.detail_text);
            RelativeLayout goRate = dialogView.findViewById(R.id.go_rate);
            // If a font asset fails to load, that view and any not yet set keep the typeface the
            // layout gave them.
            try {
                detailTitle.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Medium.ttf"));
                detailText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf"));
            } catch (Exception ignored) {
            }
            // The dialog is passed along with the activity; nothing in this class dismisses it.
            goRate.setOnClickListener(new GoRateClickListener(activity, rateDialog));

            // Sized after show(): a fixed width of 330 dp and a wrap-content
            // height. Back cancels the dialog, but outside touches do not. Failures here are
            // ignored, and the click is still stamped.
            try {
                rateDialog.show();
                WindowManager.LayoutParams p = rateDialog.getWindow().getAttributes();
                p.width = DensityUtils.dpToPx(activity, 330);
                p.height = WindowManager.LayoutParams.WRAP_CONTENT;
                p.gravity = Gravity.CENTER_VERTICAL;
                rateDialog.setCancelable(true);
                rateDialog.setCanceledOnTouchOutside(false);
                rateDialog.getWindow().setAttributes(p);
            } catch (Exception ignored) {
            }
            activity.lastTimeMillis = System.currentTimeMillis();
        }
    }
}
