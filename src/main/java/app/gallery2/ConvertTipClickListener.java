/*
 * Handles the convert button of the format tip dialog. A click dismisses the dialog, then sends
 * the "goto_convert_video_format" action through the local broadcast manager of the stored
 * context.
 */
package app.gallery2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.music.BroadcastHelper;

public class ConvertTipClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final Context context;

    public ConvertTipClickListener(GalleryPickerAdapter adapter, Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        BroadcastHelper.sendBroadcastAction("goto_convert_video_format", LocalBroadcastManager.getInstance(this.context));
    }
}
