/*
 * Lists downloadable scene effects by number. Position 0 is a fixed blur tile. Each later position
 * n loads the thumbnail n + ".png", appended to a decoded string, and checks a folder built from
 * the online effect directory, "scenes_" and n. The download state for scene n is kept in default
 * SharedPreferences under "scenes_" + n. Each bind rewrites that key from disk and then shows the
 * spinner, nothing, or the download icon. Every tile, position 0 included, gets a
 * SceneDownloadClickListener. The row count comes from AppConfig.sceneCount, not from the scenes
 * list.
 */
package app.effect;

import android.app.Dialog;
import android.content.Context;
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
import app.preview.listener.PrefKeyWriter;
import app.settings.AppConfig;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.audio.PathAppender;
import app.download.EffectRegistry;

public class SceneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<String> scenes;
    public Context context;
    public SceneSelectListener listener;

    /**
     * -1 means no tile is highlighted.
     */
    public int selectedIndex = -1;
    /**
     * The cancel and close listeners call dismiss on this field, so it must be set before either
     * of them runs.
     */
    public Dialog dialog;

    /**
     * The folder is fixed when the adapter is built and is reused for every existence check during
     * bind.
     */
    public File sceneDir;

    public SceneAdapter(Context context) {
        this.scenes = new ArrayList<>();
        this.context = context;
        this.sceneDir = new File(EffectPaths.getOnlineEffectDir());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int
            viewType) {
        View itemView = LayoutInflater
                .from(context)
                .inflate(R.layout.online_effect_item_layout, parent, false);
        SceneViewHolder viewHolder =
                new SceneViewHolder(itemView);
        viewHolder.thumbImage = (ImageView) itemView.findViewById(R.id.effect_thumb_image);
        viewHolder.rootView = itemView.findViewById(R.id.effect_root);
        viewHolder.imagePanel = itemView.findViewById(R.id.effect_img_panel);
        viewHolder.progressBar =
                (RotateLoading) itemView.findViewById(R.id.progress_bar);
        viewHolder.downloadIcon = itemView.findViewById(R.id.download_icon);
        TextView downloadProgress =
                itemView.findViewById(R.id.download_progress);
        viewHolder.redPoint = itemView.findViewById(R.id.red_point);
        viewHolder.primeIcon = (ImageView) itemView.findViewById(R.id.prime_video);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SceneViewHolder viewHolder = (SceneViewHolder) holder;
        // If the adapter was built with a null context, the context is taken from
        // CameraPreviewActivity.instance so that preferences and image loading have one.
        if (context == null) {
            context = CameraPreviewActivity.instance;
        }
        if (position == selectedIndex) {
            viewHolder.imagePanel.setBackgroundResource(R.drawable.new_effect_item_selected_bg);
        } else {
            viewHolder.imagePanel.setBackgroundResource(0);
        }
        // The blur tile resets every indicator, because a recycled view may still show the spinner
        // or download icon from a scene row.
        if (position == 0) {
            viewHolder.thumbImage.setImageResource(R.drawable.ic_sticker_blur);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.progressBar.stop();
            viewHolder.downloadIcon.setVisibility(View.GONE);
            viewHolder.redPoint.setVisibility(View.GONE);
            viewHolder.primeIcon.setVisibility(View.GONE);
        } else {
            viewHolder.primeIcon.setVisibility(View.GONE);
            // Only this branch catches exceptions from building or starting the load, and in that
            // case the thumbnail keeps its previous image.
            if (AppConfig.useAlternateHost) {
                try {
                    ImageRequest loadRequest =
                            ImageLoader.with(
                                            context)
                                    .load(
                                            DensityUtils.decode(
                                                            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayUoPDCa3VONzGVJuVG+l0zTiym5aEEdVmzhmNTjZJaoYYRTBAPfs1op")
                                                    + position + ".png");
                    loadRequest.loadMode = 1;
                    loadRequest.into(viewHolder.thumbImage);
                } catch (Exception ignored) {
                }
            } else {
                ImageRequest loadRequest =
                        ImageLoader.with(
                                        context)
                                .load(
                                        DensityUtils.decode(
                                                        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQNVMFNhhO3/A6x4PzrNocO8EJSUGJz2gNjrNKkg02QhmMBGUmawTQ6X")
                                                + position + ".png");
                loadRequest.loadMode = 1;
                loadRequest.into(viewHolder.thumbImage);
            }
            // The folder is built by PathAppender.join from sceneDir, the separator, "scenes_" and
            // the position. This is the same prefix and index as the preference key below.
            File downloadedSceneDir =
                    new
                            File(PathAppender.join(new StringBuilder().append(sceneDir), File.separator, "scenes_", position));
            // The stored state is rewritten from disk on every bind. An existing folder marks the
            // scene as downloaded; otherwise the value is set to null unless a download is running.
            if (downloadedSceneDir.exists() &&
                    downloadedSceneDir.isDirectory()) {
                PrefKeyWriter.putIndexedString(
                        "scenes_",
                        position,
                        PreferenceManager.getDefaultSharedPreferences(context).edit(),
                        "downloaded");
            } else if (!"downloading".equals(PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("scenes_" + position, null))) {
                PrefKeyWriter.putIndexedString(
                        "scenes_",
                        position,
                        PreferenceManager.getDefaultSharedPreferences(context).edit(),
                        null);
            }
            // The value read back decides the tile. "downloading" starts the spinner and hides the
            // download icon, "downloaded" hides every indicator, and null or any other value shows
            // the download icon.
            String isDownloading = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("scenes_" + position, null);
            if (isDownloading != null && isDownloading.equals("downloading")) {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.progressBar.start();
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.redPoint.setVisibility(View.GONE);
            } else if (isDownloading != null && isDownloading.equals("downloaded")) {
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBar.stop();
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.redPoint.setVisibility(View.GONE);
            } else {
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBar.stop();
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                if (position > 12) {
                    if (PreferenceManager.getDefaultSharedPreferences(context).getString("scenes_red_point_" + position, "")
                            .equals("clear")) {
                        viewHolder.redPoint.setVisibility(View.GONE);
                    } else {
                        viewHolder.redPoint.setVisibility(View.GONE);
                    }
                }
            }
        }
        // A new listener is attached on every bind, so it always holds the current position and
        // this holder's views.
        viewHolder.rootView.setOnClickListener(new SceneDownloadClickListener(this, position, viewHolder));
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // One extra row holds the blur tile at position 0. For example, a sceneCount of 20 gives
        // 21 rows, with scenes at positions 1 through 20.
        return AppConfig.sceneCount + 1;
    }

    public void clearSelection() {
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    public void select(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }

    public interface SceneSelectListener {

        /**
         * Receives the entry for a scene that should be applied to the preview.
         */
        void applySceneEffect(EffectRegistry.EffectEntry entry);

    }

    public class SceneViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public RotateLoading progressBar;
        public FrameLayout rootView;
        public FrameLayout imagePanel;
        public ImageView downloadIcon;
        public View redPoint;
        public ImageView primeIcon;

        public SceneViewHolder(View itemView) {
            super(itemView);
        }
    }
}
