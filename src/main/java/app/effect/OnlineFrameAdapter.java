/*
 * Binds the online frame grid. Each row loads a thumbnail from one of two decoded URL prefixes,
 * chosen by AppConfig.useSecondaryServer. It then syncs the stored "frame_<frameId>" status with
 * the frame folder under dir and shows a spinner, download icon or red point to match that status.
 * Taps go to separate listener classes that receive this adapter, the frame number, the holder and
 * the position. showDownloadDialog opens a dialog whose close buttons and dismiss path reset the
 * row and the stored status, while selectedPosition and clearSelection drive the highlight drawn
 * on the next bind.
 */
package app.effect;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.seekbar.NumberProgressBar;
import com.brarivel.quickvideo.ralvevel.R;

import java.io.File;
import java.util.ArrayList;

import app.analytics.AnalyticsHub;
import app.crypto.DensityUtils;
import app.download.EffectPaths;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.preview.listener.PrefKeyWriter;
import app.settings.AppConfig;
import app.download.EffectRegistry;

/**
 * Adapter for the online frame grid. Each row is keyed by frameId = position + 1, so position 0
 * maps to "frame_1", its folder and its "1.png" thumbnail.
 */
public class OnlineFrameAdapter extends RecyclerView.Adapter {
    /**
     * May be null when passed in, in which case onBindViewHolder falls back to
     * CameraPreviewActivity.instance.
     */
    public Context context;
    /**
     * The folder that holds downloaded frames as frame_<frameId> subfolders.
     */
    public File dir;
    /**
     * Holds a 0-based position, and -1 highlights no row.
     */
    public int selectedPosition = -1;
    /**
     * The most recent download dialog, replaced on each showDownloadDialog call and dismissed by
     * its close buttons.
     */
    public Dialog dialog;
    /**
     * Only its size is read, to choose between the ad views and the plain close button in the
     * dialog.
     */
    public ArrayList<String> items = new ArrayList<>();
    public SelectionListener listener;

    public OnlineFrameAdapter(Context context) {
        this.context = context;
        this.dir = new File(EffectPaths.getOnlineEffectDir());
    }

    @Override
    public int getItemCount() {
        // With itemCount 15 the grid shows 20 rows (frameId 1 to 20), and frameId 16 to 20 become
        // filler slots in onBindViewHolder. From 20 up, itemCount is used as it is.
        return AppConfig.itemCount < 20 ? AppConfig.itemCount + 5 : AppConfig.itemCount;
    }

   /**
    * The view fields are assigned in onCreateViewHolder right after construction, not in this
    * constructor.
    */
   public class EffectViewHolder extends RecyclerView.ViewHolder {
       public ImageView thumbImage,downloadIcon;
       public View redPoint;
       public ImageView primeVideo;
       public FrameLayout rootLayout,imagePanel;
       public RotateLoading progressBar;
       public EffectViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Receives the chosen frame as an EffectRegistry.EffectEntry.
     */
    public interface SelectionListener {

        void applyFrameEffect(EffectRegistry.EffectEntry entry);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        final EffectViewHolder holder = (EffectViewHolder) viewHolder;
        // This fallback has to run before any image or preference call below, since all of them
        // use context.
        if (context == null)
            context = CameraPreviewActivity.instance;
        int frameId = position + 1;

        // Both branches build the same URL shape, decoded prefix + frameId + ".png", and differ only
        // in the prefix. On the secondary server, any exception is dropped so the rest of the bind
        // still runs.
        if (AppConfig.useSecondaryServer) {
            try {
                ImageRequest request;
                String url;
               String urlPrefix = DensityUtils.decode("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayViNmqgZ9uPrqydWoRSee4v46ikgor04F+dQVQ1WsLR/A5t0xumn7/N");
                url = urlPrefix + frameId + ".png";
                request = ImageLoader.with(context).load(url);
                request.loadMode = 1;
                request.into(holder.thumbImage);
            } catch (Exception e) {
            }
        } else {
            ImageRequest request;
            String url;
            String urlPrefix = DensityUtils.decode("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMbhtaiDaUPIUswkAfirxnpKq4ROIjatZVHNY0dKh9SdTbj01TDWNbm");
            url = urlPrefix + frameId + ".png";
            request = ImageLoader.with(context).load(url);
            request.loadMode = 1;
            request.into(holder.thumbImage);

        }

        // Compared against the 0-based position, not frameId.
        if(position == selectedPosition){
            // The background is set or cleared on every bind, so a reused holder never keeps a
            // highlight from another position.
            holder.imagePanel.setBackgroundResource(R.drawable.new_effect_item_selected_bg);
        }else{
            holder.imagePanel.setBackgroundResource(0);
        }

        // primeVideo is hidden on every bind, whatever the status.
        holder.primeVideo.setVisibility(View.GONE);

        // sync the stored state with what is actually on disk
        String downloadedPath = "frame_" + frameId;
        // Writes the stored status for frame_<frameId> from disk: "downloaded" when its folder
        // exists, null otherwise, unless a download is in progress.
        File frameDir = new File(dir + File.separator + downloadedPath);
        // This write happens on every bind of a row whose folder exists, so a folder that appears
        // later is reflected the next time the row is shown.
        if (frameDir.exists() && frameDir.isDirectory()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            PrefKeyWriter.putIndexedString("frame_", frameId, editor, "downloaded");
        } else if (!"downloading".equals(PreferenceManager.getDefaultSharedPreferences(context).getString(downloadedPath, null))) {
            // Reached only when the folder is missing and the value under "frame_<frameId>" (the
            // same string as downloadedPath) is not "downloading". An in-progress download
            // therefore keeps its status while its folder is still absent.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            PrefKeyWriter.putIndexedString("frame_", frameId, prefs.edit(), null);
        }

        // Read back after the sync above, so the views follow the status it just wrote.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String status = prefs.getString("frame_" + frameId, null);

        // Downloading: the spinner runs and the download icon and red point are hidden.
        if (status != null && status.equals("downloading")) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.start();
            holder.downloadIcon.setVisibility(View.GONE);
            holder.redPoint.setVisibility(View.GONE);

        } else if (status != null && status.equals("downloaded")) {
            // Downloaded: only the thumbnail is shown.
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.stop();
            holder.downloadIcon.setVisibility(View.GONE);
            holder.redPoint.setVisibility(View.GONE);

        } else {
            // Not downloaded, including a null status: the download icon is shown.
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.stop();
            holder.downloadIcon.setVisibility(View.VISIBLE);
            // Only items past 20 get the red point. It is hidden once "frame_red_point_<frameId>"
            // is "clear", and the "" default keeps it visible.
            if (frameId > 20) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                String redPointStatus = sp.getString("frame_red_point_" + frameId, "");
                if (redPointStatus.equals("clear")) {
                    holder.redPoint.setVisibility(View.GONE);
                } else {
                    holder.redPoint.setVisibility(View.VISIBLE);
                }
            } else {
                holder.redPoint.setVisibility(View.GONE);
            }
        }

        // In the short list, frameId above 15 (position 15 and up) are blank filler slots. Only
        // frameId 1 to 15 get a click handler here.
        if (AppConfig.itemCount < 20) {
            // the extra items get an empty thumbnail and no status or click handling
            if (frameId > 15) {
                // A second request with a String model goes into thumbImage after the URL load
                // above, and any exception from it is dropped.
                try {
                    ImageRequest request = ImageLoader.with(context).as(String.class);
                    request.model = "";
                    request.modelSet = true;
                    request.loadMode = 1;
                    request.into(holder.thumbImage);
                } catch (Exception e) {
                }
                // These override whatever the status branch above set, so a filler slot shows no
                // status views at all.
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.GONE);
                holder.redPoint.setVisibility(View.GONE);
            }

            if (frameId < 16) {
                holder.rootLayout.setOnClickListener(new FrameItemClickListener(this, frameId, holder, position));
            } else {
                // Holders are recycled, so without clearing the listener a filler slot could keep
                // the click handler of a real row bound earlier.
                holder.rootLayout.setOnClickListener(null);
            }

        } else {
            // The full list uses FrameItemTapListener, while the short list uses
            // FrameItemClickListener, and both get the same four arguments.
            holder.rootLayout.setOnClickListener(new FrameItemTapListener(this, frameId, holder, position));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.online_effect_item_layout, parent, false);
        EffectViewHolder holder = new EffectViewHolder(itemView);

        holder.thumbImage = (ImageView) itemView.findViewById(R.id.effect_thumb_image);
        holder.rootLayout = (FrameLayout) itemView.findViewById(R.id.effect_root);
        holder.imagePanel=itemView.findViewById(R.id.effect_img_panel);
        holder.downloadIcon = itemView.findViewById(R.id.download_icon);
        holder.progressBar = itemView.findViewById(R.id.progress_bar);
        TextView download_progress = itemView.findViewById(R.id.download_progress);
        holder.redPoint = itemView.findViewById(R.id.red_point);
        holder.primeVideo=itemView.findViewById(R.id.prime_video);

        return holder;
    }

    /**
     * Builds and shows the download dialog for one frame. frameId is used for the logo URL and the
     * preference key, and listIndex is passed to AnalyticsHub.DownloadStats.cancelDownload
     * whenever the dialog closes.
     */
    public void showDownloadDialog(final EffectViewHolder holder, final int listIndex, final int frameId) {
        long downloadstartTime = System.currentTimeMillis();

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
        View layout = View.inflate(context, R.layout.new_dialog_download, null);
        final ImageView close_ad = (ImageView) layout.findViewById(R.id.close_ad);
        final ImageView logo = layout.findViewById(R.id.logo);
        final FrameLayout close = layout.findViewById(R.id.close);
        TextView content = layout.findViewById(com.karumi.dexter.R.id.content);
        NumberProgressBar number_bar = layout.findViewById(R.id.number_bar);
        LinearLayout ad_layout = layout.findViewById(R.id.ad_layout);
        FrameLayout frame_ad_layout = layout.findViewById(R.id.frame_ad_layout);
        View divider = layout.findViewById(R.id.divider);
        final RelativeLayout downloadLayout = layout.findViewById(R.id.download_layout);

        builder.setView(layout);
        // Stored in the field so the click handlers below can dismiss it.
        dialog = builder.create();
        dialog.setCancelable(true);
        // The back press can cancel the dialog, but a touch outside it does not.
        dialog.setCanceledOnTouchOutside(false);

        // Same server, prefix and frame number as the thumbnail.
        if (AppConfig.useSecondaryServer) {
            try {
                ImageRequest request;
                String url;
                String urlPrefix = DensityUtils.decode("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayViNmqgZ9uPrqydWoRSee4v46ikgor04F+dQVQ1WsLR/A5t0xumn7/N");
                url = urlPrefix + frameId + ".png";
                request = ImageLoader.with(context).load(url);
                request.loadMode = 1;
                request.into(logo);
            } catch (Exception e) {
            }
        } else {
            ImageRequest request;
            String url;
            String urlPrefix = DensityUtils.decode("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMbhtaiDaUPIUswkAfirxnpKq4ROIjatZVHNY0dKh9SdTbj01TDWNbm");
            url = urlPrefix + frameId + ".png";
            request = ImageLoader.with(context).load(url);
            request.loadMode = 1;
            request.into(logo);

        }

        // Only when items has more than listIndex entries are the ad views hidden and the plain
        // close button shown. An empty list keeps the ad views.
        if (items.size() > 0) {
            if (items.size() > listIndex) {
                close_ad.setVisibility(View.GONE);
                frame_ad_layout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                close.setVisibility(View.VISIBLE);
            }
        }

        // dismiss() also fires the dismiss listener set below, so cancelDownload and the row reset
        // run a second time there.
        close_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AnalyticsHub.DownloadStats.instance.cancelDownload(listIndex);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.redPoint.setVisibility(View.GONE);
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor speditor = sp.edit();
                PrefWriter.store(new StringBuilder("frame_"), frameId, speditor, null);

                notifyDataSetChanged();
            }
        });

        // Runs the same steps as close_ad, for the plain close button that is shown when items is
        // large enough.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AnalyticsHub.DownloadStats.instance.cancelDownload(listIndex);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.redPoint.setVisibility(View.GONE);
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor speditor = sp.edit();
                PrefWriter.store(new StringBuilder("frame_"), frameId, speditor, null);

                notifyDataSetChanged();
            }
        });

        // Runs however the dialog closes, including the back press and both close buttons. It
        // resets the holder views and sets the stored "frame_<frameId>" value to null before a
        // full rebind. It also broadcasts "start_sleep_timer", the opposite action to the
        // "stop_sleep_timer" that the glasses click handlers send when a download starts.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                downloadLayout.setVisibility(View.VISIBLE);
                AnalyticsHub.DownloadStats.instance.cancelDownload(listIndex);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.redPoint.setVisibility(View.GONE);
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor speditor = sp.edit();
                PrefWriter.store(new StringBuilder("frame_"), frameId, speditor, null);

                notifyDataSetChanged();
                context.sendBroadcast(new Intent("start_sleep_timer"));
            }
        });

        // The size is applied after show(). Any exception along the way skips the remaining steps
        // and is dropped.
        try {
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
            float widthPixels = app.crypto.DensityUtils.dpToPx(context, 326.0F);

            // The width is 326 dp converted to pixels and rounded, while the height wraps the
            // content.
            params.width = Math.round(widthPixels);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(params);
        } catch (Exception e) {
        }

    }

    public void clearSelection() {
        // -1 matches no position, so the rebind removes every highlight.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses view type 0, so all rows share one holder layout.
        return 0;
    }

}
