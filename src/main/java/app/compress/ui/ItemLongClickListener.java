/*
 * Opens a rename, delete and cancel menu dialog when a compress-list row is long-pressed.
 * VideoAdapter attaches it on its main bind path, together with the row's index into the
 * fragment's videoPaths. Rename goes to RenameClickListener and delete to DeleteClickListener.
 * Both receive this listener and the dialog, so they can read the index and close the menu. Cancel
 * only dismisses.
 */
package app.compress.ui;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brarivel.quickvideo.ralvevel.R;

import app.music.DialogUtil;
import app.media.MediaStoreHelper;
import app.crypto.DensityUtils;

public class ItemLongClickListener implements View.OnLongClickListener {
    public final CompressListFragment.VideoAdapter adapter;
    /**
     * The index is fixed at bind time. Both item handlers read videoPaths at this index when
     * clicked.
     */
    public final int position;

    public ItemLongClickListener(CompressListFragment.VideoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        View dialogView = View.inflate(adapter.fragment.getActivity(), R.layout.new_dialog_local_music_setting, null);
        TextView renameText = (TextView) dialogView.findViewById(R.id.music_rename);
        TextView deleteText = (TextView) dialogView.findViewById(R.id.music_delete);
        TextView cancelText = (TextView) dialogView.findViewById(R.id.music_cancel);
        View renameDivider = dialogView.findViewById(R.id.music_rename_divider);
        final Dialog dialog = new Dialog(adapter.fragment.getActivity());
        DialogUtil.setDialogContent(dialog, dialogView, android.R.color.transparent);
        Resources resources = adapter.fragment.getActivity().getResources();
        // If the dialog holds no platform title divider, the null check skips the recolor.
        int dividerId = resources.getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
        // Rename is offered only when MediaStoreHelper.isVideoFile accepts the path. Delete is
        // always offered.
        if (MediaStoreHelper.isVideoFile(adapter.fragment.videoPaths.get(position))) {
            renameText.setVisibility(View.VISIBLE);
            renameDivider.setVisibility(View.VISIBLE);
        } else {
            renameText.setVisibility(View.GONE);
            renameDivider.setVisibility(View.GONE);
        }
        renameText.setOnClickListener(new RenameClickListener(this, dialog));
        deleteText.setOnClickListener(new DeleteClickListener(this, dialog));
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The window is sized after show() to 330 dp wide with content height. Back dismisses the
        // dialog, but an outside tap does not. Errors are swallowed.
        try {
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = Math.round(DensityUtils.dpToPx(330.0F));
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_VERTICAL;
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(params);
        } catch (Exception e) {
        }
        // Returning true consumes the long press, so no tap click fires after it.
        return true;
    }
}
