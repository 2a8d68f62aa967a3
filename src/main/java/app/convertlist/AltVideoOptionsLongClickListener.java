/*
 * Handles a long press on a bound row by building a small dialog with rename, delete and cancel
 * options for the path at the stored position. Rename goes to AltRenameClickListener and delete to
 * AltDeleteClickListener. Each gets this listener, which gives it the adapter, the fragment and
 * the position, and the dialog so it can close it. Returning true consumes the long press, so no
 * ordinary click is delivered after it.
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

public class AltVideoOptionsLongClickListener implements View.OnLongClickListener {
    public final ConvertListFragment.VideoAdapter adapter;
    /**
     * Index into fragment.videoPaths captured at bind time; it is read again whenever a dialog
     * button is used.
     */
    public final int position;

    @Override
    public boolean onLongClick(View view) {
        @SuppressLint("InflateParams") View contentView = View.inflate(this.adapter.fragment.getActivity(), R.layout.new_dialog_local_music_setting, null);
        TextView renameView = (TextView) contentView.findViewById(R.id.music_rename);
        TextView deleteView = (TextView) contentView.findViewById(R.id.music_delete);
        TextView cancelView = (TextView) contentView.findViewById(R.id.music_cancel);
        View renameDivider = contentView.findViewById(R.id.music_rename_divider);
        final Dialog dialog = new Dialog(this.adapter.fragment.getActivity());
        DialogUtil.setDialogContent(dialog, contentView, android.R.color.transparent);
        // getIdentifier returns 0 for an unknown name and findViewById then gives null, so the
        // platform title divider is recoloured only when it exists.
        @SuppressLint("DiscouragedApi") View titleDivider = dialog.findViewById(this.adapter.fragment.getActivity().getResources().getIdentifier("android:id/titleDivider", null, null));
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(Color.TRANSPARENT);
        }
        // Rename and its divider appear only when MediaStoreHelper.isVideoFile accepts the path;
        // otherwise both are GONE, so no empty gap is left.
        if (MediaStoreHelper.isVideoFile(this.adapter.fragment.videoPaths.get(this.position))) {
            renameView.setVisibility(View.VISIBLE);
            renameDivider.setVisibility(View.VISIBLE);
        } else {
            renameView.setVisibility(View.GONE);
            renameDivider.setVisibility(View.GONE);
        }
        renameView.setOnClickListener(new AltRenameClickListener(this, dialog));
        deleteView.setOnClickListener(new AltDeleteClickListener(this, dialog));
        // Cancel only closes the dialog and changes nothing.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Window attributes are applied after show(). Any exception while showing or sizing is
        // swallowed, and the long press is still reported as handled.
        try {
            dialog.show();
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            // Fixed width of 330 dp converted to pixels, content height, centred vertically.
            attributes.width = Math.round(DensityUtils.dpToPx(330.0f));
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER_VERTICAL;
            dialog.setCancelable(true);
            // The back key closes the dialog; a touch outside it does not.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(attributes);
        } catch (Exception ignored) {
        }
        return true;
    }

    public AltVideoOptionsLongClickListener(ConvertListFragment.VideoAdapter videoAdapter, int position) {
        this.adapter = videoAdapter;
        this.position = position;
    }
}
