/*
 * RecyclerView adapter that shows media items as 200x200 thumbnails, each with a formatted
 * duration and a selection mark, and holds the selection state that SelectItemClickListener
 * changes. Each bound row gets its own click listener that carries the item and its position. That
 * listener reads and writes items, selectedItems, selectedPositions, selectedPosition, videoFormat
 * and trackSelectFailed directly, then asks the adapter to rebind the changed row. The constructor
 * leaves items null, so it must be assigned from outside before any rows appear; until then
 * getItemCount reports zero.
 */
package app.gallery2;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;
import app.crypto.TimeFormatter;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.media.MediaStoreHelper;
import model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class GalleryPickerAdapter extends RecyclerView.Adapter {
    /**
     * Null until assigned from outside; while it is null, getItemCount returns 0 and no rows are
     * bound.
     */
    public ArrayList<MediaItem> items;
    /**
     * Items accepted by the click listener, in the order they were tapped; its size is compared
     * against maxSelectCount there.
     */
    public ArrayList<MediaItem> selectedItems = new ArrayList<>();
    public SelectionListener listener;
    /**
     * Upper bound on selectedItems; a value of 0 or less turns the limit off, because the listener
     * tests maxSelectCount > 0 first.
     */
    public int maxSelectCount;
    public boolean trackSelectFailed = false;
    /**
     * Stays -1 until a click selects an item; afterwards it holds the last selected row index,
     * which the listener uses to refresh that row.
     */
    public int selectedPosition = -1;
    public List selectedPositions = new ArrayList();
    /**
     * Extension of the last clicked item, the text after its last dot, written by the click
     * listener and logged with analytics events.
     */
    public String videoFormat;
    public String logTag = GalleryPickerAdapter.class.getName();

    public Context context;
    public LayoutInflater inflater;


    public interface SelectionListener {
    }

    public GalleryPickerAdapter(Context context, int maxSelectCount, boolean isLimit) {
        this.selectedItems.clear();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.maxSelectCount = maxSelectCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(inflater.inflate(R.layout.new_adapter_images_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ImageViewHolder.
        ImageViewHolder imageHolder = (ImageViewHolder) holder;
        if (items != null && items.size() > 0) {
            MediaItem item = items.get(position);
            // Stores the bind-time index on the item itself.
            item.position = position;
            // Load errors, including OutOfMemoryError, are caught and ignored, so the duration and
            // selection mark below are still bound when a thumbnail fails.
            try {
                // Below Android 10 the file path is loaded directly; from Android 10 on, a content
                // URI from MediaStoreHelper is loaded, an image URI or a video URI depending on
                // the path.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    ImageRequest request = ImageLoader.with(context).load(item.path);
                    request.cacheMode = 4;
                    request.resize(200, 200);
                    request.into(imageHolder.thumbnail);
                } else {
                    if (MediaStoreHelper.isImageFile(item.path)) {
                        ImageRequest request = ImageLoader.with(context).load(MediaStoreHelper.getImageUri(context, item.path));
                        request.cacheMode = 4;
                        request.resize(200, 200);
                        request.into(imageHolder.thumbnail);
                    } else {
                        ImageRequest request = ImageLoader.with(context).load(MediaStoreHelper.getVideoUri(context, item.path));
                        request.cacheMode = 4;
                        request.resize(200, 200);
                        request.into(imageHolder.thumbnail);
                    }
                }
            } catch (Exception e) {
            } catch (OutOfMemoryError e2) {
            }
            imageHolder.durationText.setVisibility(View.VISIBLE);
            imageHolder.durationText.setText(TimeFormatter.formatTime(item.duration));
            // A new listener is made on each bind so that it carries the row's current position.
            imageHolder.itemView.setOnClickListener(new SelectItemClickListener(this, item, position));

            // Both branches set the image and the visibility, so a recycled view never keeps the
            // mark of the item it showed before.
            if (items.get(position).selected) {
                imageHolder.selectedMark.setImageResource(R.drawable.video_selected);
                imageHolder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                imageHolder.selectedMark.setImageResource(0);
                imageHolder.selectedMark.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items ==null ?0: items.size();
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView durationText;
        public ImageView selectedMark;

        public ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_image);
            ImageView selectView = (ImageView) itemView.findViewById(R.id.iv_select);
            selectedMark = (ImageView) itemView.findViewById(R.id.iv_masking);
            durationText = (TextView) itemView.findViewById(R.id.video_length);
        }
    }
}
