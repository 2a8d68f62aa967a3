/*
 * Binds a list of Folder objects to RecyclerView rows, each showing a display name, an item count
 * labelled pictures or videos, a 250x250 thumbnail of the first item, and a check icon on the
 * selected row. Whether a folder counts as pictures is decided from the first item's path with
 * MediaStoreHelper.isImageFile. Each bind attaches a FolderClickListener, which updates
 * selectedPosition, refreshes the list and forwards the chosen folder to the hosting activity
 * through the listener field.
 */
package app.gallery2;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

import model.Folder;
import model.MediaItem;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.media.MediaStoreHelper;
import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    public String tag = FolderAdapter.class.getName();
    public Context context;
    public ArrayList<Folder> folders;
    public LayoutInflater inflater;
    /**
     * Starts at 0, so the first row shows the check icon until FolderClickListener moves the
     * selection.
     */
    public int selectedPosition = 0;
    /**
     * FolderClickListener casts this to ActivityHolderCallback to reach the hosting
     * ImageSelectorActivity; while it is null, clicks only move the check icon.
     */
    public OnFolderClickListener listener;

    @Override
    public int getItemCount() {
        Log.d(tag, "getItemCount: this " + this);
        Log.d(tag, "getItemCount: mFolders.size " + this.folders.size());
        return folders == null ? 0 : folders.size();
    }

    @Override
    public void onBindViewHolder(FolderAdapter.FolderViewHolder holder, int position) {
        // Both the English and the Chinese all-items names are shown as "All videos" unless the
        // picture rule below replaces them.
        Folder folder = this.folders.get(position);
        ArrayList<MediaItem> images = folder.images;
        String name = folder.name;
        Log.d(tag, "FolderAdapter onBindViewHolder: mFolder.size = " + this.folders.size());
        if (name.equals("All Pictures"))
            name = "All videos";
        if (name.equals("所有图片"))
            name = "All videos";
        // A folder of pictures (the photo tab's) reads as pictures, its all-items folder as
        // "All pictures".
        boolean pictures = !images.isEmpty() && MediaStoreHelper.isImageFile(images.get(0).path);
        if (pictures && position == 0)
            name = context.getString(R.string.new_all_pictures);
        holder.folderName.setText(name);
        // Only one row can show the icon, because selectedPosition holds a single index.
        holder.selectIcon.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        Log.d(tag, "onBindViewHolder: images.size = " + images.size());

        // An empty folder shows the none_picture string and clears the thumbnail so a recycled row
        // does not keep the previous image.
        if (images.isEmpty()) {
            holder.folderSize.setText(context.getResources().getString(R.string.none_picture));
            holder.thumbnail.setImageBitmap(null);
        } else {
            // Both branches give the same text: for 12 items whose first path is an image the
            // label is "12 pictures", otherwise "12 videos".
            if (images.size() == 1) {
                holder.folderSize.setText(images.size() + (pictures ? " pictures" : " videos"));
            } else {
                holder.folderSize.setText(images.size() + (pictures ? " pictures" : " videos"));
            }
            Log.d(tag, "onBindViewHolder: images.get(0).getPath() = " + images.get(0).path);

            // The thumbnail comes from the first item, resized to 250x250. Any exception while
            // loading is logged and the thumbnail is cleared.
            try {
                // Below Android Q the thumbnail loads from the file path; on Q and later it loads
                // from a content Uri built by MediaStoreHelper, picked by whether the first item
                // is an image or a video.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    ImageRequest request = ImageLoader.with(context)
                            .load(images.get(0).path);
                    request.resize(250, 250);
                    request.into(holder.thumbnail);
                } else {
                    if (MediaStoreHelper.isImageFile(images.get(0).path)) {
                        ImageRequest request = ImageLoader.with(context)
                                .load(MediaStoreHelper.getImageUri(context, images.get(0).path));
                        request.resize(250, 250);
                        request.into(holder.thumbnail);

                    } else {
                        ImageRequest request = ImageLoader.with(context)
                                .load(MediaStoreHelper.getVideoUri(context, images.get(0).path));
                        request.resize(250, 250);
                        request.into(holder.thumbnail);
                    }
                }
            } catch (Exception e) {
                Log.e(tag, "onBindViewHolder: thumbnail load failed", e);
                holder.thumbnail.setImageBitmap(null);
            }

        }

        // A fresh listener is made on every bind so it captures this row's holder and folder.
        holder.itemView.setOnClickListener(new FolderClickListener(this, holder, folder));
    }

    @Override
    public FolderAdapter.FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        return new FolderViewHolder(inflater.inflate(R.layout.new_adapter_folder, parent, false));
    }

    /**
     * The folder list is stored by reference, so changes made to it elsewhere show up after the
     * next notify call.
     */
    public FolderAdapter(Context context, ArrayList<Folder> folders) {
        this.context = context;
        this.folders = folders;
        inflater = LayoutInflater.from(context);
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        public TextView folderName;
        public TextView folderSize;
        public ImageView thumbnail;
        public ImageView selectIcon;

        public FolderViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_image);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select);
            folderName = (TextView) itemView.findViewById(R.id.new_tv_folder_name);
            folderSize = (TextView) itemView.findViewById(R.id.tv_folder_size);
        }
    }

    /**
     * Has no methods; the field holding it is used only as a carrier for an
     * ActivityHolderCallback.
     */
    public interface OnFolderClickListener {
    }

}
