/*
 * Grid adapter that binds MediaItem thumbnails into ImageViewHolderAlt cells and shows a selected
 * mark for items whose selected flag is set. Each bind loads a 200x200 thumbnail and attaches an
 * ImageClickListener built from this adapter, the item and its position. The public selection
 * fields (selectedItems, selectedIndexes, selectedPosition, selectError, maxSelect) are kept here
 * for that listener to use. The images list is set from outside, and null yields an empty grid.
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

import model.MediaItem;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.media.MediaStoreHelper;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<MediaItem> images;
    public OnImageSelectListener listener;
    public LayoutInflater inflater;
    public Context context;
    /**
     * Selection limit handed in as selectMaxCount; the adapter itself never checks it.
     */
    public int maxSelect;

    public ArrayList<MediaItem> selectedItems = new ArrayList<>();
    public boolean selectError = false;

    public int selectedPosition = -1;
    public List selectedIndexes = new ArrayList();
    public String TAG = ImageSelectorAdapter.class.getName();


    public ImageSelectorAdapter(Context context, int selectMaxCount, boolean showDelImageConfirm) {
        selectedItems.clear();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.maxSelect = selectMaxCount;
    }

    @Override
    public int getItemCount() {
        if (images == null) return 0;
        return images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageViewHolderAlt imageViewHolder = (ImageViewHolderAlt) holder;

        if (images == null || images.size() <= 0) {
            return;
        }
        final MediaItem item = images.get(position);
        // The model item is stamped with the row it is bound to, so each bind overwrites it with
        // the latest position.
        item.position = position;

        // Loading errors and OutOfMemoryError are caught and ignored, so binding continues and the
        // cell keeps whatever image it already had.
        try {
            // On devices before Android Q the file path is handed to ImageLoader directly. On Q
            // and later the path is turned into a MediaStore URI: an image URI when isImageFile
            // says so, otherwise a video URI.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                ImageRequest request = ImageLoader.with(context).load(item.path);
                request.loadMode = 4;
                request.resize(200, 200);
                request.into(imageViewHolder.thumbnail);
            } else {

                if (MediaStoreHelper.isImageFile(item.path)) {
                    ImageRequest request = ImageLoader.with(context).load(MediaStoreHelper.getImageUri(context, item.path));
                    request.loadMode = 4;
                    request.resize(200, 200);
                    request.into(imageViewHolder.thumbnail);
                } else {
                    ImageRequest request = ImageLoader.with(context).load(MediaStoreHelper.getVideoUri(context, item.path));
                    request.loadMode = 4;
                    request.resize(200, 200);
                    request.into(imageViewHolder.thumbnail);
                }

            }

        } catch (Exception | OutOfMemoryError e) {
        }

        // The length label stays hidden in this grid whatever the item's type.
        imageViewHolder.videoLength.setVisibility(View.GONE);

        // Rebinding replaces the click listener, so the captured item and position always match
        // the row's current content.
        imageViewHolder.itemView.setOnClickListener(new ImageClickListener(this, item, position));

        // Both branches are needed because holders are reused. An unselected row must explicitly
        // drop the drawable and hide the mark left by a previous item.
        if (images.get(position).selected) {
            imageViewHolder.selectedMark.setImageResource(R.drawable.video_selected);
            imageViewHolder.selectedMark.setVisibility(View.VISIBLE);

        } else {
            imageViewHolder.selectedMark.setImageResource(0);
            imageViewHolder.selectedMark.setVisibility(View.GONE);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.new_adapter_images_item, parent, false);
        return new ImageViewHolderAlt(view);
    }

    public interface OnImageSelectListener {
    }

    public static class ImageViewHolderAlt extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public ImageView selectedMark;
        public TextView videoLength;


        public ImageViewHolderAlt(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_image);
            selectedMark = (ImageView) itemView.findViewById(R.id.iv_select);
            // selectedMark is assigned twice, and the iv_masking view is the one kept.
            selectedMark = (ImageView) itemView.findViewById(R.id.iv_masking);
            videoLength = (TextView) itemView.findViewById(R.id.video_length);
        }
    }
}
