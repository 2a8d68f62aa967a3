/*
 * Handles a long press on a row by building a dialog with rename, delete and cancel options for
 * the path at the stored position. Rename goes to VideoRenameClickListener and delete to
 * DeleteClickListener. Both receive this listener, which gives them the adapter, the fragment and
 * the position, along with the dialog they must dismiss. Returning true marks the long press as
 * consumed, so no ordinary click follows it.
 */
package app.convertlist;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.media.MediaStoreHelper;
import app.music.DialogUtil;
import app.crypto.DensityUtils;

import com.brarivel.quickvideo.ralvevel.R;

public class VideoOptionsLongClickListener implements View.OnLongClickListener {
    public final ConvertListFragment.VideoAdapter adapter;
    /**
     * Row index fixed when the listener was created during a bind; the handlers use it to read
     * videoPaths later.
     */
    public final int position;

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        @SuppressLint("InflateParams") View contentView = View.inflate(this.adapter.fragment.getActivity(), R.layout.new_dialog_local_music_setting, null);
        TextView renameView = (TextView) contentView.findViewById(R.id.music_rename);
        TextView deleteView = (TextView) contentView.findViewById(R.id.music_delete);
        TextView cancelView = (TextView) contentView.findViewById(R.id.music_cancel);
        View renameDivider = contentView.findViewById(R.id.music_rename_divider);
        final Dialog dialog = new Dialog(this.adapter.fragment.getActivity());
        DialogUtil.setDialogContent(dialog, contentView, android.R.color.transparent);
        // The title divider is found by resource name; when the name is unknown the lookup yields
        // null, so it is recoloured only if it exists.
        @SuppressLint("DiscouragedApi") View titleDivider = dialog.findViewById(this.adapter.fragment.getActivity().getResources().getIdentifier("android:id/titleDivider", null, null));
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(Color.TRANSPARENT);
        }
        // Rename and its divider are visible only for paths that MediaStoreHelper.isVideoFile
        // accepts; otherwise both collapse with GONE.
        if (MediaStoreHelper.isVideoFile(this.adapter.fragment.videoPaths.get(this.position))) {
            renameView.setVisibility(View.VISIBLE);
            renameDivider.setVisibility(View.VISIBLE);
        } else {
            renameView.setVisibility(View.GONE);
            renameDivider.setVisibility(View.GONE);
        }
        renameView.setOnClickListener(new VideoRenameClickListener(this, dialog));
        deleteView.setOnClickListener(new DeleteClickListener(this, dialog));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Sizing happens after show(), and any exception from showing or sizing is swallowed; the
        // method still returns true.
        try {
            dialog.show();
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            // Width is 330 dp converted to pixels; height wraps the content.
            attributes.width = Math.round(DensityUtils.dpToPx(330.0f));
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER_VERTICAL;
            dialog.setCancelable(true);
            // The back key can cancel the dialog, but a touch outside it is ignored.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(attributes);
        } catch (Exception ignored) {
        }
        return true;
    }

    public VideoOptionsLongClickListener(ConvertListFragment.VideoAdapter videoAdapter, int position) {
        this.adapter = videoAdapter;
        this.position = position;
    }
}
