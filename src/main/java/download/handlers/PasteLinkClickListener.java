package download.handlers;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.brarivel.quickvideo.ralvevel.download.New_DownloadActivity;

import app.media.StorageUtils;
import sticker.DownloadQualityDialog;
import app.settings.ScreenMetrics;
import app.crypto.DensityUtils;

/**
 * Click handler for the paste/download button of the download screen.
 * Behaves differently based on the isParsing state of the screen:
 *
 * When isParsing = true
 *   - Stores the entered link
 *   - Shows the download quality dialog
 *
 * When isParsing = false
 *   - Takes the link from the input field (Android 10+) or from the clipboard (older versions)
 *   - Shows the parse progress dialog
 */
public class PasteLinkClickListener implements View.OnClickListener {

    public final New_DownloadActivity activity;

    public PasteLinkClickListener(New_DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Check if device has internet connection before proceeding
        if (!StorageUtils.isNetworkAvailable(activity)) {
            // Returns while offline without touching the input field or isParsing.
            Toast.makeText(activity, "No network", Toast.LENGTH_SHORT).show();
            return;
        }

        // Check current state: isParsing determines which flow to execute
        if (activity.isParsing) {
            // Get the URL from the input field
            activity.downloadLink = activity.urlEditText.getText().toString().trim();

            // The trimmed link is stored in downloadLink even when empty. Only a non-blank link
            // opens the quality dialog.
            if (!TextUtils.isEmpty(activity.downloadLink)) {
                // Show download quality dialog; failures while showing it are ignored
                try {
                    DownloadQualityDialog dialog = new DownloadQualityDialog(activity);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    // The activity acts as the dialog's listener.
                    dialog.host = activity;
                    dialog.show();
                    // The window attributes are read only after show(). The width set here is the
                    // screen width minus dp2px(20), which leaves a side margin.
                    WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                    attributes.width = ScreenMetrics.getScreenWidth() - DensityUtils.dpToPx(20.0F);
                    dialog.getWindow().setAttributes(attributes);
                } catch (Exception ignored) {
                }
            }
        } else {
            // On Android 10 and later the link comes only from the typed field, and the clipboard
            // is never read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+: use what the user entered in the input field
                if (!TextUtils.isEmpty(activity.urlEditText.getText().toString().trim())) {
                    activity.parseProgressDialog.show();
                } else {
                    // User hasn't entered anything yet, show error
                    Toast.makeText(activity, "Please enter the complete link", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Older versions: take the link from the clipboard
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Stays empty unless the first clip item has text.
                String pasteText = "";

                // Try to extract text from clipboard
                if (clipboard != null && clipboard.hasPrimaryClip()) {
                    // Only the first clip item is read. Any further items are ignored.
                    if (clipboard.getPrimaryClip().getItemCount() > 0) {
                        CharSequence temp = clipboard.getPrimaryClip().getItemAt(0).getText();

                        // Convert to string if there's any text in clipboard
                        if (!TextUtils.isEmpty(temp)) {
                            pasteText = String.valueOf(temp);
                        }
                    }
                }

                // Check if we successfully got text from the clipboard
                if (!TextUtils.isEmpty(pasteText)) {
                    // Populate the URL field with clipboard content
                    activity.urlEditText.setText(pasteText);

                    // The clipboard text replaces the field content before the parse dialog
                    // appears.
                    activity.parseProgressDialog.show();
                } else {
                    // Clipboard is empty or has no text, show error message
                    Toast.makeText(activity, "Please enter the complete link", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
