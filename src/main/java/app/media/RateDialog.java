/*
 * Shows a rating prompt and sends the user to the app's store listing. The button handler logs a
 * first-time or repeat event based on a stored flag, records that the button was clicked and when,
 * opens the store and dismisses the dialog. The static rateClicked flag is set on that click and
 * cleared again on dismiss. openStorePage tries the store app first and falls back to the web
 * listing.
 */
package app.media;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarivel.quickvideo.ralvevel.R;
import analytics.Analytics;
import app.crypto.DensityUtils;

public class RateDialog {

    /**
     * Shared by every dialog this class shows. The rate button sets it to true, and dismissing the
     * dialog sets it back to false.
     */
    public static boolean rateClicked = false;

    public static void showRateDialog(Context context) {
        View view = View.inflate(context, R.layout.new_dialog_mix_prime_rate, null);
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The title divider is looked up by resource name and made transparent only if the dialog
        // has one.
        int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
        TextView detail_title = (TextView) view.findViewById(R.id.detail_title);
        TextView detail_text = (TextView) view.findViewById(R.id.detail_text);
        RelativeLayout go_rate = (RelativeLayout) view.findViewById(R.id.go_rate);

        // font
        try {
            // A missing font asset throws, and the dialog keeps its default typefaces.
            Typeface mediumTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
            detail_title.setTypeface(mediumTypeFace);
            Typeface regularTypeFace = Typeface
                    .createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
            detail_text.setTypeface(regularTypeFace);
        } catch (Exception ignored) {
        }


        go_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateClicked = true;
                // firstRate stays true while the stored flag is false or unset, and nothing in
                // this class writes that flag.
                boolean firstRate = !PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean("prime_other_show_mix_rate_dialog", false);

                if (firstRate) {
                    Analytics.logEvent(context, "new_rating_free_prime_first_time_p", "go_rating");
                } else {
                    Analytics.logEvent(context, "new_rating_free_prime_other_time_p", "go_rating");
                }

                // Each preference is written through its own editor and apply, which stores it
                // asynchronously.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("prime_is_click_btn_to_rate", true).apply();
                PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("prime_click_btn_to_rate_time", System.currentTimeMillis()).apply();

                RateDialog.openStorePage(context, context.getPackageName());
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(rateClicked) {

                    rateClicked = false;

                }
            }
        });

        // Size and gravity are set after show, using the rounded result of passing 330 through
        // DensityUtils.dpFromPx. Any failure while showing is ignored.
        try {
            dialog.show();

            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = Math.round(DensityUtils.dpFromPx(330.0F));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER_VERTICAL;
            // The back key dismisses the dialog, but a touch outside it does not.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(lp);
        } catch (Exception ignored) {
        }
    }

    public static void openStorePage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is set because context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean marketFound = false;
        intent.setData(Uri.parse("market://details?id=" + packageName));
        // Restricting the intent to the store package makes startActivity throw when no activity
        // there handles it, which leads to the fallback below.
        intent.setPackage("com.android.vending");
        try {
            context.startActivity(intent);
            marketFound = true;
        } catch (Exception ignored) {
        }


        // Fall back to the web page when the Play Store app cannot be opened
        if (!marketFound) {
            String uriString = "https://play.google.com/store/apps/details?id=" + packageName;
            intent.setData(Uri.parse(uriString));
            // Clearing the package lets any app that handles web pages open the listing; a failure
            // here is ignored.
            intent.setPackage(null);
            try {
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }
}
