/*
 * Lists media folders. Each row shows a display name, an item count and a thumbnail of the
 * folder's first item, with a mark on the row at selectedPosition. onBindViewHolder reads each
 * Folder and its images list and attaches a PhotoSelectFolderClickListener. That listener moves
 * selectedPosition, redraws the list and tells the activity to switch folders. The folders list
 * passed to the constructor is kept as the same reference, and a null list shows no rows.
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
import app.image.ImageRequest;
import app.image.ImageLoader;
import app.media.MediaStoreHelper;

import java.util.ArrayList;

public class PhotoSelectFolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Left at 0 by the constructor, so the first folder carries the mark until a row is tapped.
     */
    public int selectedPosition;
    public OnFolderClickListener listener;
    public LayoutInflater inflater;
    public Context context;
    public ArrayList<Folder> folders;

    public String TAG = PhotoSelectFolderAdapter.class.getName();

    public PhotoSelectFolderAdapter(Context context, ArrayList<Folder> folders) {
        this.context = context;
        this.folders = folders;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        Log.d(TAG, "getItemCount: this "+this);
        Log.d(TAG, "getItemCount: mFolders.size " + (folders == null ? 0 : folders.size()));
        if (folders == null) return 0;
        return folders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
        // Any failure in binding, such as a null folder name or a null image list, is swallowed
        // here. The remaining steps for that row, including setting its click listener, are then
        // skipped.
        try {
            final Folder folder = folders.get(position);
            final ArrayList<MediaItem> images = folder.images;
            String folderString = folder.name;

            Log.d(TAG, "FolderAdapter onBindViewHolder: mFolder.size = " + folders.size());

            // Both fixed default-folder names are displayed as "All photos"; every other name
            // passes through unchanged.
            if (folderString.equals("All Pictures")) {
                folderString = "All photos";
            }
            if (folderString.equals("所有图片")) {
                folderString = "All photos";
            }

            folderViewHolder.folderName.setText(folderString);

            // Each row compares its own position with selectedPosition, so after a full redraw
            // only one row shows the mark.
            folderViewHolder.selectedMark.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);

            Log.d(TAG, "onBindViewHolder: images.size = " + images.size());
            // An empty folder shows the none_picture string and clears the thumbnail, so a
            // recycled row does not keep another folder's image.
            if (images.isEmpty()) {
                folderViewHolder.folderSize.setText(context.getResources().getString(R.string.none_picture));
                folderViewHolder.thumbnail.setImageBitmap(null);
            } else {
                // The label is singular only for exactly one item: 1 gives "1 photo", and 7 give
                // "7 photos".
                if (images.size() == 1)
                    folderViewHolder.folderSize.setText(images.size() + " photo");
                else
                    folderViewHolder.folderSize.setText(images.size() + " photos");

                Log.d(TAG, "onBindViewHolder: images.get(0).getPath() = " + images.get(0).path);
                try {
                    // The thumbnail comes from the folder's first item at 250x250. Below Android Q
                    // it loads by path; from Q on it loads through a MediaStore image or video URI
                    // chosen by isImageFile.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        ImageRequest request = ImageLoader.with(context).load(images.get(0).path);
                        request.resize(250, 250);
                        request.into(folderViewHolder.thumbnail);
                    } else {
                        if (MediaStoreHelper.isImageFile(images.get(0).path)) {
                            ImageRequest request = ImageLoader.with(context).load(MediaStoreHelper.getImageUri(context, images.get(0).path));
                            request.resize(250, 250);
                            request.into(folderViewHolder.thumbnail);
                        } else {
                            ImageRequest request = ImageLoader.with(context).load(MediaStoreHelper.getVideoUri(context, images.get(0).path));
                            request.resize(250, 250);
                            request.into(folderViewHolder.thumbnail);
                        }
                    }
                } catch (Exception e) {
                    // An exception thrown while starting the load blanks the thumbnail instead of
                    // leaving a recycled image in place.
                    folderViewHolder.thumbnail.setImageBitmap(null);
                }
            }

            // The listener gets the holder rather than the position, so it reads the row's current
            // position at tap time.
            folderViewHolder.itemView.setOnClickListener(new PhotoSelectFolderClickListener(this, folderViewHolder, folder));

        } catch (Exception e) {
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.new_adapter_folder, parent, false);
        return new FolderViewHolder(view);
    }

    public interface OnFolderClickListener {
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public ImageView selectedMark;
        public TextView folderName;
        public TextView folderSize;

        public FolderViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_image);
            selectedMark = (ImageView) itemView.findViewById(R.id.iv_select);
            folderName = (TextView) itemView.findViewById(R.id.new_tv_folder_name);
            folderSize = (TextView) itemView.findViewById(R.id.tv_folder_size);
        }
    }
}
