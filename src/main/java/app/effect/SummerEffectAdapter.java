/*
 * Lists the online summer effects, numbered from 1 to AppConfig.summerEffectCount, and fetches
 * each thumbnail as a remote PNG named by the effect number. A bind derives the row's state from
 * the folder "summer_<n>" under the online effect directory and stores it in the "summer_<n>"
 * preference. It then reads that value back to choose between the spinner, a plain thumbnail, and
 * the download icon with an optional red dot. Taps go to EffectClickListener with the effect
 * number and row position. OnEffectSelectListener declares the callback that takes a chosen
 * EffectRegistry.EffectEntry.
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
import java.util.ArrayList;

import app.crypto.DensityUtils;
import app.download.EffectPaths;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.preview.listener.PrefKeyWriter;
import app.settings.AppConfig;
import app.audio.PathAppender;
import app.download.EffectRegistry;

public class SummerEffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Dialog dialog;
    public Context context;
    public OnEffectSelectListener listener;
    /**
     * A value of -1 means no row is highlighted; clearSelection restores it.
     */
    public int selectedPosition = -1;
    public ArrayList<String> downloadKeys = new ArrayList<>();
    public File downloadDir;

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    public SummerEffectAdapter(Context context) {
        this.context = context;
        this.downloadDir = new File(EffectPaths.getOnlineEffectDir());
    }

    @Override
    public int getItemCount() {
        // The row count is read from AppConfig on each call, not from a list held by this adapter.
        return AppConfig.summerEffectCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        OnlineEffectHolder holder = (OnlineEffectHolder) viewHolder;
        if (this.context == null)
            this.context = CameraPreviewActivity.instance;

        // Row positions start at 0 and effect numbers at 1, so position 4 loads "5.png" and uses
        // "summer_5".
        int effectNumber = position + 1;

        // The two branches differ only in the base address. Only the first is wrapped in a try, so
        // a failure there leaves the thumbnail unset, while a failure in the other branch leaves
        // the bind.
        if (AppConfig.useAlternateSource)
        {
            try {
                ImageRequest request = ImageLoader.with(this.context).load(DensityUtils.decrypt("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayUoPDCa3VONzH1qAJhykM6Riym5aEEdVmwILQh3BTOrMYRTBAPfs1op") + effectNumber + ".png");
                request.cacheMode = 1;
                request.into(holder.thumbImage);
            } catch (Exception ignored) { }
        }
        else
        {
            ImageRequest request = ImageLoader.with(this.context).load(DensityUtils.decrypt("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQPd+i7gQtlOhux4AsjoLGbKEJSUGJz2gNhUEAnCjaD0F8BGUmawTQ6X") + effectNumber + ".png");
            request.cacheMode = 1;
            request.into(holder.thumbImage);
        }

        // Highlights only the row whose position equals selectedPosition; 0 removes an earlier
        // highlight from a recycled view.
        if (position == this.selectedPosition) {
            holder.imagePanel.setBackgroundResource(R.drawable.new_effect_item_selected_bg);
        } else {
            holder.imagePanel.setBackgroundResource(0);
        }
        holder.primeIcon.setVisibility(View.GONE);


        // The folder on disk decides the state. The "summer_<n>" preference is rewritten from the
        // folder check on every bind, unless a download is in progress, before it is read back below.
        File effectFolder = new File(PathAppender.join(new StringBuilder().append(this.downloadDir), File.separator, "summer_", effectNumber));
        if (!effectFolder.exists() || !effectFolder.isDirectory()) {
            // A stored "downloading" survives a missing folder so the spinner keeps running; any
            // other value is replaced with null.
            if (!"downloading".equals(PreferenceManager.getDefaultSharedPreferences(this.context).getString("summer_" + effectNumber, null)))
                PrefKeyWriter.putIndexedString("summer_", effectNumber, PreferenceManager.getDefaultSharedPreferences(this.context).edit(), null);
        }else {
            // An existing folder wins over every stored value, including "downloading".
            PrefKeyWriter.putIndexedString("summer_", effectNumber, PreferenceManager.getDefaultSharedPreferences(this.context).edit(), "downloaded");
        }
        
        String downloadState = PreferenceManager.getDefaultSharedPreferences(this.context).getString("summer_" + effectNumber, null);
        if (downloadState != null && downloadState.equals("downloading")) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.start();
            holder.downloadIcon.setVisibility(View.GONE);
            holder.redDot.setVisibility(View.GONE);
        } else if (downloadState != null && downloadState.equals("downloaded")) {
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.stop();
            holder.downloadIcon.setVisibility(View.GONE);
            holder.redDot.setVisibility(View.GONE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.stop();
            holder.downloadIcon.setVisibility(View.VISIBLE);
            // The red dot is only managed for effect numbers above 20. It stays hidden once the
            // "summer_red_point_<n>" preference holds "clear". For numbers 1–20 the dot is hidden.
            if (effectNumber > 20) {
                SharedPreferences redPointPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
                String redPointKey = "summer_red_point_" + effectNumber;
                // The default "" means a missing key shows the dot.
                if (redPointPrefs.getString(redPointKey, "").equals("clear")) {
                    holder.redDot.setVisibility(View.GONE);
                } else {
                    holder.redDot.setVisibility(View.VISIBLE);
                }
            } else {
                holder.redDot.setVisibility(View.GONE);
            }
        }

        // Passes both the 1-based effect number and the 0-based position.
        holder.rootLayout.setOnClickListener(new EffectClickListener(this, effectNumber, holder, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent for its layout params but not attached, because
        // RecyclerView attaches rows itself.
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.online_effect_item_layout, parent, false);
        OnlineEffectHolder holder = new OnlineEffectHolder(itemView);
        holder.thumbImage = itemView.findViewById(R.id.effect_thumb_image);
        holder.rootLayout = itemView.findViewById(R.id.effect_root);
        holder.imagePanel = itemView.findViewById(R.id.effect_img_panel);
        holder.downloadIcon = itemView.findViewById(R.id.download_icon);
        holder.progressBar = itemView.findViewById(R.id.progress_bar);
        TextView progressText = itemView.findViewById(R.id.download_progress);
        holder.redDot = itemView.findViewById(R.id.red_point);
        holder.primeIcon = itemView.findViewById(R.id.prime_video);
        return holder;
    }

    /**
     * Views are assigned in onCreateViewHolder; the constructor leaves every field null.
     */
    public class OnlineEffectHolder extends RecyclerView.ViewHolder {
        public FrameLayout imagePanel;
        public ImageView thumbImage;
        public ImageView downloadIcon;
        public FrameLayout rootLayout;
        public RotateLoading progressBar;
        public View redDot;
        public ImageView primeIcon;
        
        public OnlineEffectHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Implemented by the host; the adapter stores it in listener but never calls it itself.
     */
    public interface OnEffectSelectListener {

        void onSummerEffectSelected(EffectRegistry.EffectEntry effect);

    }

    /**
     * Clears the highlight and rebinds all rows, which also repeats the folder and preference
     * check for each row.
     */
    public void clearSelection() {
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }
}
