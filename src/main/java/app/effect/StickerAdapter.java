/*
 * Binds a fixed grid of built-in sticker thumbnails and shows whether each one's online content is
 * downloaded, downloading or still to fetch. Row index i stands for sticker id i + 12. That id
 * names both the folder "50109_<id>" under the online effect directory and the preference of the
 * same name. Each bind first brings the preference in line with the folder, then sets the progress
 * spinner and download icon from it, and hands taps to EffectOnlineClickListener.
 * StickerDismissListener and StickerDownloadClickListener reset the same key and call
 * notifyDataSetChanged to redraw.
 */
package app.effect;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

import java.io.File;

import app.download.EffectPaths;
import app.settings.AppConfig;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Order matters here. The entry at index i is the thumbnail for sticker id i + 12, so the 29
     * entries cover ids 12 to 40 without gaps, and inserting an entry shifts every later id.
     */
    public int[] stickerResIds = {R.drawable.new_sticker_50109_12,
                R.drawable.new_sticker_50109_13,
                R.drawable.new_sticker_50109_14,
                R.drawable.new_sticker_50109_15,
                R.drawable.new_sticker_50109_16,
                R.drawable.new_sticker_50109_17,
                R.drawable.sticker_50109_18,
                R.drawable.sticker_50109_19,
                R.drawable.sticker_50109_20,
                R.drawable.sticker_50109_21,
                R.drawable.sticker_50109_22,
                R.drawable.sticker_50109_23,
                R.drawable.sticker_50109_24,
                R.drawable.sticker_50109_25,
                R.drawable.sticker_50109_26,
                R.drawable.sticker_50109_27,
                R.drawable.sticker_50109_28,
                R.drawable.sticker_50109_29,
                R.drawable.sticker_50109_30,
                R.drawable.sticker_50109_31,
                R.drawable.sticker_50109_32,
                R.drawable.sticker_50109_33,
                R.drawable.sticker_50109_34,
                R.drawable.sticker_50109_35,
                R.drawable.new_sticker_50109_36, //36
                R.drawable.sticker_50109_37,//37
                R.drawable.new_sticker_50109_38, //38
                R.drawable.new_sticker_50109_39, //39
                R.drawable.sticker_50109_40
    };
    /**
     * A value of -1 means nothing is highlighted; onBindViewHolder compares each row index against
     * it.
     */
    public int selectedPosition = -1;
    /**
     * StickerDownloadClickListener calls dismiss() on this, so it must be set before that click
     * runs.
     */
    public Dialog dialog;
    public File downloadDir;
    public StickerSelectListener listener;
    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    public StickerAdapter(Context context) {
        this.context = context;
        this.downloadDir = new File(EffectPaths.getOnlineEffectDir());
        boolean useAlternateSource = AppConfig.useAlternateSource;
    }

    @Override
    public int getItemCount() {
        // The count comes from the drawable array, so adding a sticker needs only a new entry
        // there.
        return this.stickerResIds.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        StickerHolder holder;
        holder = (StickerHolder) viewHolder;
        // Any exception during the bind is caught and dropped, which can leave the row showing
        // views from its previous item.
        try {

           // Falls back to CameraPreviewActivity.instance when the adapter was built with a null
           // context.
           if (this.context == null)
                this.context = CameraPreviewActivity.instance;
            holder.thumbImage.setBackgroundResource(this.stickerResIds[index]);
            if (index == this.selectedPosition) {
                holder.imagePanel.setBackgroundResource(R.drawable.new_effect_item_selected_bg);
            } else {
                holder.imagePanel.setBackgroundResource(0);
            }
            holder.primeIcon.setVisibility(View.GONE);

            // sticker ids start at 12
            int itemId = index + 12;
            // For index 3 this gives itemId 15 and the folder "<downloadDir>/50109_15".
            File stickerDir = new File(this.downloadDir + File.separator + "50109_" + itemId);

            // The folder's existence decides the state unless a download is in progress. The
            // preference is written first and read
            // back right after. apply() updates the in-memory preferences at once, and putString
            // with null removes the key.
            if (stickerDir.exists() && stickerDir.isDirectory())
            {
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("50109_" + itemId, "downloaded").apply();
            }
            else if (!"downloading".equals(PreferenceManager.getDefaultSharedPreferences(this.context).getString("50109_" + itemId, null)))
            {
                PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("50109_" + itemId, null).apply();
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
            String status = prefs.getString("50109_" + itemId, null);
            
            // Only "downloading" shows the spinner. "downloaded" hides both the spinner and the
            // icon, and null or any other value shows the download icon.
            if (status != null && status.equals("downloading")) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.start();
                holder.downloadIcon.setVisibility(View.GONE);
            } else if (status != null && status.equals("downloaded")) {
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
            // A fresh listener is attached on each bind with both the sticker id and the row
            // index, since these two differ by 12.
            holder.rootLayout.setOnClickListener(new EffectOnlineClickListener(this, itemId, holder, index));
        } catch (Exception e) {

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int view) {

            // attachToRoot is false because RecyclerView adds the row to the parent itself.
            View inflate = LayoutInflater.from(this.context).inflate(R.layout.online_effect_item_layout, viewGroup, false);
            StickerHolder holder = new StickerHolder(inflate);
            holder.thumbImage = (ImageView) inflate.findViewById(R.id.effect_thumb_image);
            holder.rootLayout = (FrameLayout) inflate.findViewById(R.id.effect_root);
            holder.imagePanel = (FrameLayout) inflate.findViewById(R.id.effect_img_panel);
            holder.downloadIcon = (ImageView) inflate.findViewById(R.id.download_icon);
            holder.progressBar = (RotateLoading) inflate.findViewById(R.id.progress_bar);
            TextView percentage = (TextView) inflate.findViewById(R.id.download_progress);
            holder.primeIcon = (ImageView) inflate.findViewById(R.id.prime_video);
            return holder;
    }

    /**
     * These fields are filled by onCreateViewHolder, not by this constructor, so they stay null
     * until that method assigns them.
     */
    public class StickerHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public ImageView downloadIcon;
        public FrameLayout imagePanel;
        public FrameLayout rootLayout;
        public RotateLoading progressBar;
        public ImageView primeIcon;

        public StickerHolder(View itemView) {
            super(itemView);
        }
    }

    public interface StickerSelectListener {

    }

    /**
     * Resets the highlight and redraws every row; the stored download states are left as they are.
     */
    public void clearSelection() {
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }
}
