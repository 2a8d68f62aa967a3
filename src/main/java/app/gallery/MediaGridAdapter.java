/*
 * Binds a mixed list of date headers and media cells for a selectable grid. Each media cell loads
 * its thumbnail through ImageLoader and shows a duration badge and a play icon for videos. It also
 * gets fresh click and long-click listeners that carry its item and holder. On every bind the
 * selection overlay is cleared, then shown again if the item is in selectedItems or its position
 * is in selectedPositions. addSelectedItem and removeSelectedItem update selectedItems and report
 * the new count to the selection listener, but they leave redrawing to the caller.
 */
package app.gallery;

import app.image.ImageRequest;
import app.image.ImageLoader;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

import app.media.MediaStoreHelper;
import app.music.DateTextFormatter;
import model.MediaItem;
import ralvevel.gallery.production.SelectionChangeListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

/**
 * Grid of media cells mixed with date header rows. An item's viewType 0 makes it a header and any
 * other value makes it a media cell. Selection is kept twice: as positions in selectedPositions and as
 * items in selectedItems.
 */
public class MediaGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public long endTime;
    /**
     * Null is allowed and reads as an empty grid in getItemCount and onBindViewHolder.
     */
    public ArrayList<MediaItem> items;
    public OnItemActionListener onItemActionListener;
    public LayoutInflater mInflater;
    public SimpleDateFormat mSDF;
    public OnSelectionChangeListener onSelectionChangeListener;
    /**
     * May stay null, and bind then relies on selectedItems alone.
     */
    public ArrayList<Integer> selectedPositions;
    public boolean multiSelect;
    public long startTime;
    public boolean headerVisible = true;
    public ArrayList<MediaItem> selectedItems = new ArrayList<>();

    public interface OnItemActionListener {
    }

    public interface OnSelectionChangeListener {
        void onSelectionChanged(MediaItem item, boolean selected, int totalCount);
    }

    public MediaGridAdapter(Context context) {
        new Random();
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        // The mm:ss pattern in UTC renders a duration as minutes and seconds with no local offset:
        // 95000 ms gives 01:35. Minutes wrap at the hour, so 3700000 ms gives 01:40.
        this.mSDF = new SimpleDateFormat("mm:ss");
        this.mSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        if (this.items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int position) {
        // The item's own type is the view type, so onCreateViewHolder builds a header for 0 and a
        // media cell for any other value.
        return this.items.get(position).type;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // An empty or missing list binds nothing, which guards the get below.
        if (this.items == null || this.items.size() <= 0) {
            return;
        }
        MediaItem localImage = this.items.get(position);
        String path = localImage.path;
        if (this.items.get(position).type == 0) {
            if (holder instanceof TimeHeaderViewHolder) {
                TimeHeaderViewHolder headerViewHolder = (TimeHeaderViewHolder) holder;
                // The typeface is created from assets again on every header bind.
                headerViewHolder.headerText.setTypeface(Typeface.createFromAsset(this.context.getAssets(), "fonts/Roboto-Regular.ttf"));
                int year = Calendar.getInstance().get(Calendar.YEAR);
                if (localImage.date != null) {
                    // The date needs at least three space-separated words, the third being the
                    // year, or this throws. In the current year the header shows only the first
                    // two words; otherwise it shows the whole string. Either way only the first
                    // letter is capitalised.
                    String[] parts = localImage.date.split(" ");
                    if (parts[2].equals(String.valueOf(year))) {
                        headerViewHolder.headerText.setText(capitalize(parts[0]) + " " + parts[1]);
                    } else {
                        headerViewHolder.headerText.setText(capitalize(localImage.date));
                    }
                }
            }
        } else if (holder instanceof MediaViewHolder) {
            // A header holder is also a MediaViewHolder, so this branch relies on
            // onCreateViewHolder having matched the holder class to the view type.
            final MediaViewHolder mediaHolder = (MediaViewHolder) holder;
            if (mediaHolder.thumbnail != null && path != null) {
                // From Android 10 on, the thumbnail loads from a MediaStore URI, using the video
                // lookup for anything that is not an image. Before that, images and videos alike
                // load from the raw path set as the request model.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (MediaStoreHelper.isImageFile(path)) {
                        ImageRequest request = ImageLoader.with(this.context).load(MediaStoreHelper.getImageUri(this.context, path));
                        request.cacheMode = 4;
                        request.into(mediaHolder.thumbnail);
                    } else {
                        ImageRequest request = ImageLoader.with(this.context).load(MediaStoreHelper.getVideoUri(this.context, path));
                        request.cacheMode = 4;
                        request.into(mediaHolder.thumbnail);
                    }
                } else if (MediaStoreHelper.isImageFile(path)) {
                    ImageRequest request = ImageLoader.with(this.context).as(String.class);
                    request.model = path;
                    request.modelSet = true;
                    request.cacheMode = 4;
                    request.into(mediaHolder.thumbnail);
                } else {
                    ImageRequest request = ImageLoader.with(this.context).as(String.class);
                    request.model = path;
                    request.modelSet = true;
                    request.cacheMode = 4;
                    request.into(mediaHolder.thumbnail);
                }
            }
            // Holders are recycled, so the selection overlay is cleared first and re-applied below
            // from selectedItems and selectedPositions.
            if (mediaHolder.selectIcon != null) {
                mediaHolder.selectIcon.setVisibility(View.GONE);
            }
            if (mediaHolder.maskView != null) {
                mediaHolder.maskView.setVisibility(View.GONE);
            }
            // A null path takes the non-video branch, which empties the duration text and hides
            // the video badges a recycled cell may still show.
            if (path == null || MediaStoreHelper.isImageFile(path) || !MediaStoreHelper.isVideoFile(path)) {
                if (mediaHolder.videoBg != null) {
                    mediaHolder.videoBg.setVisibility(View.GONE);
                }
                if (mediaHolder.durationText != null) {
                    mediaHolder.durationText.setText("");
                }
                if (mediaHolder.videoIcon != null) {
                    mediaHolder.videoIcon.setVisibility(View.GONE);
                }
            } else {
                if (mediaHolder.videoBg != null) {
                    mediaHolder.videoBg.setVisibility(View.VISIBLE);
                }
                long duration = localImage.duration;
                if (mediaHolder.durationText != null) {
                    DateTextFormatter.setFormattedDate(duration, this.mSDF, mediaHolder.durationText);
                }
                if (mediaHolder.videoIcon != null) {
                    mediaHolder.videoIcon.setVisibility(View.VISIBLE);
                }
            }
            if (mediaHolder.itemView != null) {
                // New listeners are set on each bind, so a recycled cell never keeps a listener
                // for a previous item.
                mediaHolder.itemView.setOnClickListener(new ImageClickListener(this, localImage, holder));
                mediaHolder.itemView.setOnLongClickListener(new ImageLongClickListener(this, localImage, holder));
            }
            // Items are matched with equals. Either source can switch the overlay on, and neither
            // switches it off, since it was cleared above.
            if (this.selectedItems != null && this.selectedItems.contains(localImage)) {
                setItemSelected(mediaHolder, true);
            }
            // selectedPositions holds adapter positions, not item ids. Its entries must be updated when
            // items shift.
            if (this.selectedPositions != null) {
                int size = this.selectedPositions.size();
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        if (position == this.selectedPositions.get(i).intValue()) {
                            setItemSelected(mediaHolder, true);
                        }
                    }
                }
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new TimeHeaderViewHolder(this.mInflater.inflate(R.layout.new_time_header_view, parent, false));
        }
        return new MediaViewHolder(this.mInflater.inflate(R.layout.new_production_adapter_images_item, parent, false));
    }

    /**
     * Upper-cases the first character only if it is ASCII a to z, by subtracting 32: 'j' (106)
     * becomes 'J' (74), so "june" becomes "June". The string must be non-empty, because array[0]
     * is read without a check.
     */
    public String capitalize(String s) {
        char[] array = s.toCharArray();
        if (array[0] >= 'a' && array[0] <= 'z') {
            array[0] = (char) (array[0] - 32);
        }
        return new String(array);
    }

    /**
     * Unlike bind, this uses selectIcon and maskView without null checks, so both must exist in
     * the cell layout.
     */
    public void setItemSelected(MediaViewHolder holder, boolean selected) {
        if (selected) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.maskView.setVisibility(View.VISIBLE);
            return;
        }
        holder.selectIcon.setVisibility(View.GONE);
        holder.maskView.setVisibility(View.GONE);
    }

    /**
     * Duplicates are not checked, so adding the same item twice counts it twice. The listener is
     * cast to SelectionChangeListener before the call, and the count it receives is the size after
     * adding.
     */
    public void addSelectedItem(MediaItem item) {
        this.selectedItems.add(item);
        if (this.onSelectionChangeListener != null) {
            ((SelectionChangeListener) this.onSelectionChangeListener).onSelectionChanged(item, true, this.selectedItems.size());
        }
    }

    /**
     * Removes only the first equal item; the count reported is the size afterwards, unchanged if
     * the item was absent.
     */
    public void removeSelectedItem(MediaItem item) {
        this.selectedItems.remove(item);
        if (this.onSelectionChangeListener != null) {
            ((SelectionChangeListener) this.onSelectionChangeListener).onSelectionChanged(item, false, this.selectedItems.size());
        }
    }

    /**
     * Does not notify onSelectionChangeListener and leaves selectedPositions untouched.
     */
    public void clearSelection() {
        if (this.selectedItems != null && this.selectedItems.size() > 0) {
            this.selectedItems.clear();
        }
    }

    /**
     * Any view whose id is missing from the inflated layout stays null, which is why bind checks
     * each one before use.
     */
    public static class MediaViewHolder extends RecyclerView.ViewHolder {
        public TextView durationText;
        public View maskView;
        public ImageView selectIcon;
        public ImageView thumbnail;
        public ImageView videoIcon;
        public View videoBg;
        public MediaViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.iv_image);
            this.selectIcon = (ImageView) view.findViewById(R.id.select_icon);
            this.maskView = view.findViewById(R.id.mask_view);
            this.durationText = (TextView) view.findViewById(R.id.video_duration);
            this.videoIcon = (ImageView) view.findViewById(R.id.video_icon);
            this.videoBg = view.findViewById(R.id.video_bg);
        }
    }

    /**
     * Runs the media-cell lookups too, then adds its own; binding reads only headerText.
     */
    public static class TimeHeaderViewHolder extends MediaViewHolder {
        public FrameLayout adLayout;
        public View divider;
        public TextView headerText;

        public TimeHeaderViewHolder(View view) {
            super(view);
            this.headerText = (TextView) view.findViewById(R.id.tv_time_header);
            this.adLayout = (FrameLayout) view.findViewById(R.id.frame_ad_layout);
            LinearLayout adContent = (LinearLayout) view.findViewById(R.id.ad_layout);
            this.divider = view.findViewById(R.id.divider);
        }
    }
}
