/*
 * Shows the glasses effects as numbered thumbnails and drives their download. Each bind turns the
 * row into a 1-based number, loads the thumbnail for that number, and sets the row's look from the
 * glasses_N folder under cacheDir and the glasses_N preference. That preference holds null,
 * "downloading" or "downloaded". showDownloadDialog takes a holder, a row and a number, opens a
 * dialog and fetches glasses_N.zip from the URL stored for the row. On success it marks the effect
 * downloaded, selects the row and passes an EffectEntry to the listener. The close views and the
 * back key reset the row.
 */
package app.effect;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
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

import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.seekbar.NumberProgressBar;
import com.brarivel.quickvideo.ralvevel.R;

import app.dispatch.DownloadResponse;
import app.download2.DownloadTask;
import app.download.EffectPaths;
import app.download.EffectRegistry;
import app.download.ResourceLoader;
import app.crypto.DensityUtils;
import app.audio.PathAppender;
import app.music.StoragePathBuilder;
import app.settings.AppConfig;
import app.preview.listener.GlassesEffectSelectListener;
import app.preview.listener.PrefKeyWriter;
import app.http.Downloader;
import app.httpcore.DownloadRequest;
import analytics.Analytics;
import app.image.ImageLoader;
import app.image.ImageRequest;

import java.io.File;
import java.util.ArrayList;

public class EffectGlassesAdapter extends RecyclerView.Adapter {

    /**
     * Holds the dialog opened by the latest showDownloadDialog call. The close views dismiss
     * whatever this holds at the moment they are tapped.
     */
    public Dialog downloadDialog;
    public Context context;
    /**
     * Parent folder of the glasses_N folders. Binding checks the folder here to choose the state,
     * and the success path points the EffectEntry at the same folder.
     */
    public File cacheDir;
    public EffectGlassesAdapter.EffectSelectListener listener;
    /**
     * Download URL strings indexed by 0-based row; each passes through DensityUtils.decrypt before
     * use. When the list has no entry for a row, showDownloadDialog starts no download.
     */
    public ArrayList<String> glassesNames;
    /**
     * The 0-based row drawn with the selected background; -1 means no row, since no row index is
     * negative.
     */
    public int selectedPosition = -1;

    public EffectGlassesAdapter(Context context) {
        this.context = context;
        this.glassesNames = new ArrayList<>();
        this.cacheDir = new File(EffectPaths.getOnlineEffectDir());
    }
    /**
     * Drops the highlight and rebinds every row so the old selected background is cleared.
     */
    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Short lists get five extra rows. With effectCount 12 there are 17 rows, and the bind
        // shows rows 15 and 16 (effects 16 and 17) blank. From 20 on, the count is used as is, so
        // 25 gives 25 rows.
        return AppConfig.effectCount < 20 ? AppConfig.effectCount + 5 : AppConfig.effectCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so onCreateViewHolder ignores viewType.
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final GlassesViewHolder holder = (GlassesViewHolder) viewHolder;
        // Falls back to the activity's static instance when the adapter has no context, because
        // the image loads and preference reads below need one.
        if (context == null) {
            context = CameraPreviewActivity.instance;
        }

        // Effect numbers are 1-based. Row 0 maps to thumbnail 1, key "glasses_1" and folder
        // glasses_1. The selection check below still uses the 0-based position.
        final int effectNumber = position + 1;

        // The flag picks one of two base addresses, and the number and ".png" are appended, so row
        // 4 requests a file ending in 5.png. Load errors are swallowed only in this first branch.
        if (AppConfig.useMirror) {
            try {
                ImageRequest request = ImageLoader.with(context).load(DensityUtils.decrypt("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayWdEJeodusN2Gjh+xXmO4EQgjQYcSkPZJEmjZRLbEL6t1SjK9p124paAyuswUPJuU4=") + effectNumber + ".png");
                request.priority = 1;
                request.into(holder.thumbImage);
            } catch (Exception ignored) {

            }
        } else {
            ImageRequest request = ImageLoader.with(context).load(DensityUtils.decrypt("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQN4reG6tvvvO+kHVwKXeKc2iym5aEEdVmxCKdYbqtZXJyhdZ5D14dE5LRnEs0ruk0k=") + effectNumber + ".png");
            request.priority = 1;
            request.into(holder.thumbImage);
        }
        // The comparison uses the 0-based row, matching what the success path stores. Resource 0
        // removes the highlight left on a recycled view.
        if (position == selectedPosition) {
            holder.imagePanel.setBackgroundResource(R.drawable.new_effect_item_selected_bg);
        } else {
            holder.imagePanel.setBackgroundResource(0);
        }
        // The prime badge is hidden on every row.
        holder.primeIcon.setVisibility(View.GONE);
        // The folder <cacheDir>/glasses_N decides the state on every bind. If it exists as a
        // directory, "downloaded" is passed for this number; otherwise null is passed, unless a
        // download is in progress.
        File dir = new File(PathAppender.join(new StringBuilder().append(cacheDir), File.separator, "glasses_", effectNumber));
        if (dir.exists() && dir.isDirectory()) {
            PrefKeyWriter.putIndexedString("glasses_", effectNumber, PreferenceManager.getDefaultSharedPreferences(context).edit(), "downloaded");
        } else if (!"downloading".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("glasses_" + effectNumber, null))) {
            PrefKeyWriter.putIndexedString("glasses_", effectNumber, PreferenceManager.getDefaultSharedPreferences(context).edit(), null);
        }

        // This value picks one of three looks: a running spinner while downloading, no indicators
        // once downloaded, and the download icon otherwise.
        String type = PreferenceManager.getDefaultSharedPreferences(context).getString("glasses_" + effectNumber, null);

        if (type != null && type.equals("downloading")) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.start();
            holder.downloadIcon.setVisibility(View.GONE);
            holder.redPoint.setVisibility(View.GONE);
        } else if (type != null && type.equals("downloaded")) {
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.stop();
            holder.downloadIcon.setVisibility(View.GONE);
            holder.redPoint.setVisibility(View.GONE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.stop();
            holder.downloadIcon.setVisibility(View.VISIBLE);
            // Only effects past 20 can show a red point, and only while not downloaded. It stays
            // until glasses_red_point_N holds "clear", and a missing key reads as "", so it still
            // shows.
            if (effectNumber > 20) {
                String isClearRedRoint = PreferenceManager.getDefaultSharedPreferences(context).getString("glasses_red_point_" + effectNumber, "");
                if (isClearRedRoint.equals("clear")) {
                    holder.redPoint.setVisibility(View.GONE);
                } else {
                    holder.redPoint.setVisibility(View.VISIBLE);
                }
            } else {
                holder.redPoint.setVisibility(View.GONE);
            }
        }

        // GlassesItemClickListener serves the short list, and GlassesItemClickHandler serves lists
        // of 20 or more. Both receive the 1-based number and the 0-based position.
        if (AppConfig.effectCount < 20) {
            // Items past the first 15 are shown blank and not clickable
            if (effectNumber > 15) {
                try {
                    // An empty model with skipCache replaces the thumbnail loaded above into this
                    // recycled view. The lines that follow override the indicators the state
                    // branch just set.
                    ImageRequest request = ImageLoader.with(context).as(String.class);
                    request.model = "";
                    request.skipCache = true;
                    request.priority = 1;
                    request.into(holder.thumbImage);
                } catch (Exception ignored) {
                }
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.GONE);
                holder.redPoint.setVisibility(View.GONE);
            }
            // This is the complement of effectNumber > 15. With fewer than 20 effects, only rows
            // 0..14 (effects 1..15) get a listener.
            if (effectNumber < 16) {
                holder.rootView.setOnClickListener(new GlassesItemClickListener(this, effectNumber, holder, position));
            } else {
                // Cleared on purpose because a recycled holder may still carry the listener of an
                // earlier, clickable row.
                holder.rootView.setOnClickListener(null);
            }
        } else {
            // From 20 effects on, every row gets a click listener.
            holder.rootView.setOnClickListener(new GlassesItemClickHandler(this, effectNumber, holder, position));
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's. The child views are looked
        // up once here and reused on each bind.
        View v = LayoutInflater.from(context).inflate(R.layout.online_effect_item_layout, parent, false);
        GlassesViewHolder holder = new GlassesViewHolder(v);
        holder.thumbImage = (ImageView) v.findViewById(R.id.effect_thumb_image);
        holder.rootView = (FrameLayout) v.findViewById(R.id.effect_root);
        holder.imagePanel = (FrameLayout) v.findViewById(R.id.effect_img_panel);
        holder.downloadIcon = (ImageView) v.findViewById(R.id.download_icon);
        holder.progressBar = (RotateLoading) v.findViewById(R.id.progress_bar);
        TextView textView = (TextView) v.findViewById(R.id.download_progress);
        holder.redPoint = v.findViewById(R.id.red_point);
        holder.primeIcon = (ImageView) v.findViewById(R.id.prime_video);
        return holder;
    }

    /**
     * Receives the EffectEntry built after a glasses download succeeds.
     */
    public interface EffectSelectListener {

        void applyGlassesEffect(EffectRegistry.EffectEntry entry);

    }


    /**
     * A non-static inner class whose view fields are filled in by onCreateViewHolder, not by the
     * constructor.
     */
    public class GlassesViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbImage;
        public FrameLayout rootView;
        public FrameLayout imagePanel;
        public ImageView downloadIcon;
        public RotateLoading progressBar;
        public View redPoint;
        public ImageView primeIcon;

        public GlassesViewHolder(View v) {
            super(v);
        }
    }

    /**
     * position is the 0-based row, used for glassesNames, selection and stats. effectIndex is the
     * 1-based number, used in the thumbnail URL, the zip name, the folder and the preference key.
     */
    public void showDownloadDialog(EffectGlassesAdapter.GlassesViewHolder holder, int position, int effectIndex) {

        long time = System.currentTimeMillis();

        final androidx.appcompat.app.AlertDialog.Builder mBuilder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.DialogTheme);
        View layout = View.inflate(context, R.layout.new_dialog_download, null);

        ImageView closeAd = (ImageView) layout.findViewById(R.id.close_ad);
        ImageView iconAd = (ImageView) layout.findViewById(R.id.logo);
        FrameLayout closeIcon = (FrameLayout) layout.findViewById(R.id.close);

        TextView content = (TextView) layout.findViewById(com.karumi.dexter.R.id.content);
        NumberProgressBar progressBar = (NumberProgressBar) layout.findViewById(R.id.number_bar);
        LinearLayout linearAdLayout = (LinearLayout) layout.findViewById(R.id.ad_layout);
        FrameLayout frameAdLayout = (FrameLayout) layout.findViewById(R.id.frame_ad_layout);
        View divider = layout.findViewById(R.id.divider);

        final int index = effectIndex;
        final int pos = position;
        final RelativeLayout downloadLayout = (RelativeLayout) layout.findViewById(R.id.download_layout);
        mBuilder.setView(layout);
        // Kept in a field so the close handlers can dismiss it; the download callback keeps its own
        // reference. A later call replaces the field.
        final Dialog shownDialog = mBuilder.create();
        downloadDialog = shownDialog;
        downloadDialog.setCancelable(true);
        // The back key cancels the dialog, which runs the cancel listener and then the dismiss
        // listener. Taps outside the dialog are ignored.
        downloadDialog.setCanceledOnTouchOutside(false);
        if (AppConfig.useMirror) {
            try {
                // These are the same base addresses the rows use, so the dialog shows the effect's
                // own thumbnail.
                ImageRequest request = ImageLoader.with(context).load(DensityUtils.decrypt("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayWdEJeodusN2Gjh+xXmO4EQgjQYcSkPZJEmjZRLbEL6t1SjK9p124paAyuswUPJuU4=") + index + ".png");
                request.priority = 1;
                request.into(iconAd);
            } catch (Exception ignored) {

            }
        } else {
            ImageRequest request = ImageLoader.with(context).load(DensityUtils.decrypt("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQN4reG6tvvvO+kHVwKXeKc2iym5aEEdVmxCKdYbqtZXJyhdZ5D14dE5LRnEs0ruk0k=") + index + ".png");
            request.priority = 1;
            request.into(iconAd);
        }

        // The second test covers the first: together they need an entry at pos. Without one, no
        // download is enqueued and the ad views keep their inflated visibility.
        if (glassesNames.size() > 0 && glassesNames.size() > pos) {
            closeAd.setVisibility(View.GONE);
            frameAdLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            closeIcon.setVisibility(View.VISIBLE);

            DownloadRequest downloadRequest = new Downloader<>(DensityUtils.decrypt(glassesNames.get(pos)));
            downloadRequest.position = pos;
            StringBuilder builder = new StringBuilder();
            // The zip goes to a camera folder inside the public Downloads directory and is named
            // by number, so number 7 becomes glasses_7.zip.
            StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_DOWNLOADS, builder);
            String saveDir = PathAppender.join(builder, File.separator, "camera");
            downloadRequest.enqueue(new DownloadTask(saveDir, "glasses_" + index + ".zip") {
                @Override
                public void onSuccess(DownloadResponse response) {
                    if (response.file != null) {
                        // Uses the dialog captured when this request was made, not the field, so a
                        // dialog opened later for another row is left open.
                        shownDialog.dismiss();
                        holder.progressBar.setVisibility(View.GONE);
                        holder.progressBar.stop();
                        ResourceLoader.parseFile(((File) response.file).getAbsolutePath());
                        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = mPreferences.edit();
                        // Marks this number downloaded only after the file has been handed to the
                        // parser.
                        PrefWriter.store(new StringBuilder("glasses_"), index, editor, "downloaded");
                        File temp = (File) response.file;
                        if (temp != null && temp.exists()) {
                            // The zip is deleted after parsing; binding takes the state from the
                            // cacheDir folder, not from this file.
                            temp.delete();
                        }
                        String key = AppConfig.cacheKey;
                        File file = new File(cacheDir + File.separator + "glasses_" + index);
                        // Stores the 0-based row that onBindViewHolder compares, so the rebind
                        // below draws the highlight.
                        selectedPosition = pos;
                        EffectRegistry.EffectEntry effect = new EffectRegistry.EffectEntry("glasses_" + index, 3, file.getPath(), "glasses_" + index, "effect");
                        if (listener != null) {
                            ((GlassesEffectSelectListener) listener).applyGlassesEffect(effect);
                        }
                        EffectGlassesAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        }
        // Both close views run the same steps. They dismiss the dialog currently in the field,
        // record pos, show the download icon again and clear the glasses_N preference, then rebind
        // so the row reads as not downloaded.
        closeAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadDialog.dismiss();
                Analytics.AnalyticsHub.DownloadStats.record(pos);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.redPoint.setVisibility(View.GONE);
                SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = mPreferences.edit();
                PrefWriter.store(new StringBuilder("glasses_"), index, editor, null);
                notifyDataSetChanged();
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadDialog.dismiss();
                Analytics.AnalyticsHub.DownloadStats.record(pos);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.redPoint.setVisibility(View.GONE);
                SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = mPreferences.edit();
                PrefWriter.store(new StringBuilder("glasses_"), index, editor, null);
                notifyDataSetChanged();
            }
        });
        // Back-key path: it resets the row and the preference like the close views but does not
        // rebind. The dismiss listener that runs next does the rebind.
        downloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Analytics.AnalyticsHub.DownloadStats.record(pos);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.redPoint.setVisibility(View.GONE);
                SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = mPreferences.edit();
                PrefWriter.store(new StringBuilder("glasses_"), index, editor, null);
            }
        });
        // Runs after every dismissal, including those from the close views and the success path.
        // Each time the dialog goes away, the download layout is shown, the list rebinds and
        // start_sleep_timer is broadcast.
        downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                downloadLayout.setVisibility(View.VISIBLE);
                notifyDataSetChanged();
                context.sendBroadcast(new Intent("start_sleep_timer"));
            }
        });
        try {
            downloadDialog.show();
            WindowManager.LayoutParams params = downloadDialog.getWindow().getAttributes();
            // Width is 326 dp converted to pixels and rounded, and the height wraps the content.
            // Any exception while showing or sizing is ignored.
            params.width = Math.round(app.crypto.DensityUtils.dpToPx(context, 326f));
            params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            downloadDialog.getWindow().setAttributes(params);
        } catch (Exception e) {

        }
    }


}
