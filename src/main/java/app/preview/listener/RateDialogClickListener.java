package app.preview.listener;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** The settings rate prompt's button: opens this app's store page and closes the prompt. */
public class RateDialogClickListener implements View.OnClickListener {
    public final CameraSettingsFragment fragment;
    public final Dialog dialog;

    public RateDialogClickListener(CameraSettingsFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + fragment.getActivity().getPackageName()));
        try {
            fragment.startActivity(intent);
        } catch (Exception ignored) {
        }
        dialog.dismiss();
    }
}
