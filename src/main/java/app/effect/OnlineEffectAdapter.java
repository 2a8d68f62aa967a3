/*
 * Shows a list of online effect names as tiles. Each thumbnail is loaded as the name plus ".png",
 * appended to one of two strings from DensityUtils.decode; AppConfig.useAlternateHost picks which
 * one. Position 0 is a remove tile with a fixed icon and a no-op listener. Entries equal to "null"
 * get a fixed image and no listener. Every other entry gets an EffectItemClickListener, which
 * reads effects, selectedIndex and listener back from this adapter. selectedIndex drives the
 * highlight, and clearSelection, select and setEffects redraw all rows after changing state.
 */
package app.effect;

import android.app.Activity;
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
import app.settings.AppConfig;
import app.image.ImageLoader;
import app.image.ImageRequest;

public class OnlineEffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<String> effects;
    public EffectSelectListener listener;

    /**
     * -1 means no tile is highlighted, because no bound position is ever negative.
     */
    public int selectedIndex = -1;

    public Activity activity;

    public OnlineEffectAdapter(Activity activity, ArrayList<String> effects) {
        this.activity = activity;
        this.effects = effects;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int
            viewType) {
        View itemView = LayoutInflater
                .from(activity)
                .inflate(R.layout.online_effect_item_layout, parent, false);
        OnlineEffectViewHolder viewHolder =
                new OnlineEffectViewHolder(itemView);

        // The views are looked up once per holder here, so binding only fills them in.
        viewHolder.thumbImage = (ImageView) itemView.findViewById(R.id.effect_thumb_image);
        viewHolder.rootView = (FrameLayout) itemView.findViewById(R.id.effect_root);
        viewHolder.imagePanel = (FrameLayout) itemView.findViewById(R.id.effect_img_panel);
        viewHolder.downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
        viewHolder.progressBar =
                (RotateLoading) itemView.findViewById(R.id.progress_bar);
        TextView downloadProgress = (TextView) itemView.findViewById(R.id.download_progress);
        viewHolder.redPoint = itemView.findViewById(R.id.red_point);
        viewHolder.primeIcon = (ImageView) itemView.findViewById(R.id.prime_video);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OnlineEffectViewHolder viewHolder = (OnlineEffectViewHolder) holder;
        // If the adapter was built with a null activity, the activity is taken from
        // CameraPreviewActivity.instance.
        if (activity == null) {
            activity = CameraPreviewActivity.instance;
        }
        // Position 0 is the "remove effect" tile.
        if (position == 0) {
            viewHolder.thumbImage.setImageResource(R.drawable.ic_sticker_tab_delete);
        } else if (effects.get(position).equals("null")) {
            viewHolder.thumbImage.setImageResource(R.drawable.sticker_world_cup_9);
        } else {
            // Only this branch catches exceptions from building or starting the load. When one is
            // caught, into is never reached, so the view keeps whatever image it had.
            if (AppConfig.useAlternateHost) {
                try {
                    ImageRequest loadRequest =
                            ImageLoader.with(
                                            activity)
                                    .load(
                                            DensityUtils.decode(
                                                            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayUoPDCa3VONzMPzbBllN4rTgjQYcSkPZJEtGcSzSu6TSQ==")
                                                    + File.separator
                                                    + effects.get(position) + ".png");
                    loadRequest.loadMode = 1;
                    loadRequest.into(viewHolder.thumbImage);
                } catch (Exception ignored) {
                }
            } else {
                ImageRequest loadRequest =
                        ImageLoader.with(
                                        activity)
                                .load(
                                        DensityUtils.decode(
                                                        "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQNLVTjKDWZBQvaaHd8G9DbCEwuYZ0ywfVc=")
                                                + File.separator
                                                + effects.get(position) + ".png");
                loadRequest.loadMode = 1;
                loadRequest.into(viewHolder.thumbImage);
            }
        }
        // Recycled views keep their old background, so every row sets it. For example,
        // selectedIndex 3 gives row 3 the selected background and every other row background 0.
        if (position == selectedIndex) {
            viewHolder.imagePanel.setBackgroundResource(R.drawable.new_effect_item_selected_bg);
        } else {
            viewHolder.imagePanel.setBackgroundResource(0);
        }
        // This adapter never shows the download spinner, download icon, red point or prime icon,
        // so they are hidden on every bind.
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.progressBar.stop();
        viewHolder.downloadIcon.setVisibility(View.GONE);
        viewHolder.redPoint.setVisibility(View.GONE);
        viewHolder.primeIcon.setVisibility(View.GONE);
        // Placeholder entries have any listener from an earlier bind cleared.
        if (position == 0) {
            // The listener is replaced on each bind because the holder may have been bound to
            // another position before.
            viewHolder.rootView.setOnClickListener(new NoneEffectClickListener(OnlineEffectAdapter.this));
        } else if (!effects.get(position).equals("null")) {
            viewHolder.rootView.setOnClickListener(new EffectItemClickListener(OnlineEffectAdapter.this, position));
        } else {
            viewHolder.rootView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // The count includes position 0, whose list element is never read as an effect name,
        // because only positions above 0 get an EffectItemClickListener.
        return effects.size();
    }

    public void clearSelection() {
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    public void select(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }

    /**
     * The new list reference is stored as given and all rows are redrawn, so later changes to that
     * list show on the next bind.
     */
    public void setEffects(ArrayList<String> effects) {
        this.effects = effects;
        notifyDataSetChanged();
    }

    public interface EffectSelectListener {
    }

    public class OnlineEffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public RotateLoading progressBar;
        public FrameLayout rootView;
        public FrameLayout imagePanel;
        public ImageView downloadIcon;
        public View redPoint;
        public ImageView primeIcon;

        public OnlineEffectViewHolder(View itemView) {
            super(itemView);
        }
    }
}
