/*
 * Shows a fixed number of online effect tiles, set by AppConfig.expectedCount, and keeps each
 * tile's download state in default SharedPreferences. setEffectData fills the URL lists and
 * derives each effect name from its decoded URL. onBindViewHolder then uses those lists to load
 * thumbnails, mark the selected tile, and rewrite each name's stored state from whether a folder
 * of that name exists under effectDir. Taps go to an ItemClickListener built from this adapter,
 * the position, the holder and a 1-based index. selectedPosition is the shared selection state,
 * and clearSelection resets it to -1.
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

import app.download.EffectPaths;
import app.preview.listener.PreferenceUtils;
import app.crypto.DensityUtils;
import app.audio.PathAppender;
import app.settings.AppConfig;
import app.image.ImageLoader;
import app.image.ImageRequest;
import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.brarivel.quickvideo.ralvevel.R;

import java.io.File;
import java.util.ArrayList;
import app.download.EffectRegistry;

public class EffectAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Dialog downloadDialog;
    public Context context;
    public int selectedPosition = -1;//当前用户选中的effect
    public ArrayList<String> urls = new ArrayList();//effect下载链接
    public ArrayList<String> thumbnailUrls = new ArrayList();//effect预览图链接
    public ArrayList<String> effectNames = new ArrayList();//effect名称
    /**
     * Set once in the constructor. Each bind checks effectDir for a subfolder named after the
     * effect to decide whether that effect is downloaded.
     */
    public File effectDir;

    public EffectItemListener listener;

    public interface EffectItemListener {

        void onEffectSelected(EffectRegistry.EffectEntry effect);

    }

    public EffectAdapter2(Context context) {
        this.context = context;
        effectDir = new File(EffectPaths.getOnlineEffectDir());
    }

    @Override
    public int getItemCount() {
        // The count is fixed even before data arrives. Bind only indexes thumbnailUrls and
        // effectNames when their size equals this count, so a short list never gets an
        // out-of-range position.
        return AppConfig.expectedCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.online_effect_item_layout, parent, false);

        EffectViewHolder viewHolder = new EffectViewHolder(itemView);
        viewHolder.thumbnail = (ImageView) itemView.findViewById(R.id.effect_thumb_image);
        viewHolder.rootLayout = (FrameLayout) itemView.findViewById(R.id.effect_root);
        viewHolder.imagePanel = (FrameLayout) itemView.findViewById(R.id.effect_img_panel);
        viewHolder.downloadIcon = (ImageView) itemView.findViewById(R.id.download_icon);
        viewHolder.progressBar = (RotateLoading) itemView.findViewById(R.id.progress_bar);
        TextView progressText = (TextView) itemView.findViewById(R.id.download_progress);
        viewHolder.redPoint = itemView.findViewById(R.id.red_point);
        viewHolder.prime_icon = (ImageView) itemView.findViewById(R.id.prime_video);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EffectViewHolder viewHolder = (EffectViewHolder) holder;
        // Falls back to the static activity instance when no context was given, so the image and
        // preference calls below still have one.
        if (context == null) {
            this.context = CameraPreviewActivity.instance;
        }
        // 1-based index for the click listener. For example, position 0 gives 1 and position 4
        // gives 5.
        int effectNameIndex = position + 1;
        //加载预览图
        if (thumbnailUrls.size() == AppConfig.expectedCount) {
            // Any exception from the image loader is caught, and the thumbnail is left as it was.
            try {
                ImageRequest loadRequest = ImageLoader.with(this.context).load(thumbnailUrls.get(position));
                loadRequest.priority = 1;
                loadRequest.into(viewHolder.thumbnail);
            } catch (Exception e) {

            }
            // prime_icon is hidden only when the thumbnail list is full. In the placeholder branch
            // its visibility is left as it was.
            viewHolder.prime_icon.setVisibility(View.GONE);
        } else {
            viewHolder.thumbnail.setImageResource(R.drawable.ic_smile);
        }

        if (position == selectedPosition) {
            viewHolder.imagePanel.setBackgroundResource(R.drawable.new_effect_item_selected_bg);
        } else {
            // Resource 0 removes the background, so a recycled view that was once selected loses
            // the highlight.
            viewHolder.imagePanel.setBackgroundResource(0);
        }
        //效果目录已存在则认为已经下载完，并更新标志位
        if (effectNames.size() == AppConfig.expectedCount) {
            String name = effectNames.get(position);
            // Joins effectDir, the separator and the name. For example, effectDir /x/online and
            // name abc give /x/online/abc.
            File dir = new File(PathAppender.join(new StringBuilder().append(effectDir), File.separator, name));
            // The stored state is rewritten from this folder check on every bind, before it is
            // read back below, except that a download still in progress keeps its state.
            if (dir.exists() && dir.isDirectory()) {
                PreferenceUtils.savePreference(context, name, "downloaded");
            } else if (!"downloading".equals(PreferenceManager.getDefaultSharedPreferences(this.context).getString(name, null))) {
                PreferenceUtils.savePreference(context, name, null);
            }

            String state = PreferenceManager.getDefaultSharedPreferences(this.context).getString(name, null);
            // In this branch redPoint is left as it is. The other two branches hide it.
            if (state == null) {
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBar.stop();
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                String s = AppConfig.defaultKey;
            } else if (state.equals("downloaded")) {
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBar.stop();
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.redPoint.setVisibility(View.GONE);
            } else if (state.equals("downloading")) {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.progressBar.start();
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.redPoint.setVisibility(View.GONE);
            }
        }
        // A new listener is made on each bind, so it always holds the position from the latest
        // bind.
        viewHolder.rootLayout.setOnClickListener(new ItemClickListener(this, position, viewHolder, effectNameIndex));
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public FrameLayout rootLayout;
        public FrameLayout imagePanel;
        public ImageView downloadIcon;
        public RotateLoading progressBar;
        public View redPoint;
        public ImageView prime_icon;

        public EffectViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void clearSelection() {
        // -1 matches no position, so after the full refresh no tile is highlighted.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setEffectData(ArrayList<String> effectUrls, ArrayList<String> effectUrlsCN, ArrayList<String> thumbnailUrls, ArrayList<String> thumbnailUrlsCN) {
        // The lists are only rebuilt while at least one of them is not full. Once all three hold
        // expectedCount entries, later calls change nothing. The lists passed in are assigned by
        // reference.
        if (urls.size() != AppConfig.expectedCount || this.thumbnailUrls.size() != AppConfig.expectedCount || effectNames.size() != AppConfig.expectedCount) {
            effectNames.clear();

            if (AppConfig.useOverseasUrls) {
                urls = effectUrls;
                this.thumbnailUrls = thumbnailUrls;
            } else {
                urls = effectUrlsCN;
                this.thumbnailUrls = thumbnailUrlsCN;
            }
            // Names are derived only when the chosen URL list is full. Otherwise effectNames stays
            // empty and bind skips the download-state block.
            if (urls.size() == AppConfig.expectedCount) {
                for (int i = 0; i < urls.size(); i++) {
                    String url = DensityUtils.decode(urls.get(i)).toString().trim();
                    // Takes the text between the last separator and the last dot, so .../abc.zip
                    // gives abc. substring throws if there is no dot after the last separator.
                    effectNames.add(url.substring(url.lastIndexOf(File.separator) + 1, url.lastIndexOf(".")));
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
