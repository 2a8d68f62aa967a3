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

/**
 * Same menu as VideoOptionsLongClickListener; this is the one rows keep, since the bind sets it
 * last.
 */
public class AltVideoOptionsLongClickListener implements View.OnLongClickListener {
    public final ConvertListFragment.VideoAdapter adapter;
    public final int position;

    @Override
    public boolean onLongClick(View view) {
        @SuppressLint("InflateParams") View inflate = View.inflate(this.adapter.fragment.getActivity(), R.layout.new_dialog_local_music_setting, null);
        TextView textView = (TextView) inflate.findViewById(R.id.music_rename);
        TextView textView2 = (TextView) inflate.findViewById(R.id.music_delete);
        TextView textView3 = (TextView) inflate.findViewById(R.id.music_cancel);
        View findViewById = inflate.findViewById(R.id.music_rename_divider);
        final Dialog dialog = new Dialog(this.adapter.fragment.getActivity());
        DialogUtil.setDialogContent(dialog, inflate, android.R.color.transparent);
        @SuppressLint("DiscouragedApi") View findViewById2 = dialog.findViewById(this.adapter.fragment.getActivity().getResources().getIdentifier("android:id/titleDivider", null, null));
        if (findViewById2 != null) {
            findViewById2.setBackgroundColor(Color.TRANSPARENT);
        }
        // Rename and its divider appear only when isVideoFile is true for the stored path.
        if (MediaStoreHelper.isVideoFile(this.adapter.fragment.videoPaths.get(this.position))) {
            textView.setVisibility(View.VISIBLE);
            findViewById.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
            findViewById.setVisibility(View.GONE);
        }
        textView.setOnClickListener(new AltRenameClickListener(this, dialog));
        textView2.setOnClickListener(new AltDeleteClickListener(this, dialog));
        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        try {
            dialog.show();
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.width = Math.round(DensityUtils.dpToPx(330.0f));
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER_VERTICAL;
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(attributes);
        } catch (Exception ignored) {
        }
        // Returning true consumes the long press so no click follows.
        return true;
    }

    public AltVideoOptionsLongClickListener(ConvertListFragment.VideoAdapter videoAdapter, int i) {
        this.adapter = videoAdapter;
        this.position = i;
    }
}
