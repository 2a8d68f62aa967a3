package app.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.filter.TimeLog;
import app.crypto.DensityUtils;
import app.media2.BitmapUtils;
import model.StickerInfo;

/**
 * Backs a sectioned RecyclerView made of one "Add Label" button followed by twenty bubble sticker
 * thumbnails read from assets. viewTypes holds one type per adapter position, and sectionOffsets
 * holds the first position of each type; the constructor fills both through addSection. Binding
 * subtracts the offset to get an index within the section. Bubble thumbnails are decoded and
 * scaled on first bind and kept in bitmapCache, which every StickerViewHolder shares with the
 * adapter along with stickerInfos. Taps go to AddBubbleClickListener for the label and to
 * StickerBubbleClickListener for bubbles.
 */
public class StickerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * This is the most recently created sticker holder. It is overwritten each time a type-2
     * holder is created.
     */
    public StickerViewHolder lastStickerHolder;

    /**
     * Keys are indexes within the sticker section, not adapter positions.
     */
    public HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();
    public LayoutInflater inflater;
    /**
     * Indexed by adapter position, so its size is the item count.
     */
    public List<Integer> viewTypes = new ArrayList<>();
    public Map<Integer, Integer> sectionOffsets = new HashMap<>();
    public List<String> stickerPaths = new ArrayList<>();
    public List<String> labels = new ArrayList<>();
    /**
     * Entries are appended in the order bubbles are first bound, not in bubble order.
     */
    public List<StickerInfo> stickerInfos = new ArrayList<>();
    public StickerListener listener;
    public LabelListener labelListener;

    public StickerListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        for (int i = 0; i < bubblePaths.length; i++) {
            String path = bubblePaths[i];
            stickerPaths.add(path);
        }
        labels.add("Add Label");

        // The call order fixes the layout: the label is at position 0 and the bubbles at 1 to 20,
        // for 21 items.
        addSection(1, labels);
        addSection(2, stickerPaths);
    }

    @Override
    public int getItemCount() {
        return viewTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypes.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = viewTypes.get(position);
        // sectionPosition is the index inside the section. For example, position 5 is type 2 with offset
        // 1, which gives bubble index 4, bubble5.png.
        int offset = sectionOffsets.get(viewType);
        int sectionPosition = position - offset;
        switch (viewType) {
            case 1: {
                AddLabelViewHolder viewHolder = (AddLabelViewHolder) holder;
                // The label listener is copied onto the holder on each bind, so a listener
                // assigned after the holder was created still reaches it.
                viewHolder.bubble = labelListener;
                String bubblePath = labels.get(sectionPosition);
                viewHolder.addLabelLayout.setOnClickListener(new AddBubbleClickListener(viewHolder));
                break;
            }
            case 2: {
                StickerViewHolder viewHolder = (StickerViewHolder) holder;
                // The sticker listener is copied on each bind for the same reason.
                // StickerBubbleClickListener checks it before acting.
                viewHolder.listener = this.listener;
                String path = stickerPaths.get(sectionPosition);
                Bitmap bitmap = viewHolder.bitmapCache.get(sectionPosition);
                TimeLog.logTimed("bindViewHolder:  position1 = ", sectionPosition, "123");
                // Decode and scale each bubble once, then serve it from the shared cache
                if (bitmap == null) {
                    Log.d("123","bindViewHolder:  position2 = " + sectionPosition);
                    Log.d("123","bindViewHolder:  singleBitmapStickerHashMap.size = " + viewHolder.bitmapCache.size());
                    Log.d("123","bindViewHolder:  stickerInfos.size = " + viewHolder.stickerInfos.size());
                    Bitmap assetBitmap = StickerViewHolder.loadAssetBitmap(viewHolder.context, path);
                    // The asset is scaled to DensityUtils.dpToPx(50). Only the scaled bitmap is
                    // stored in the cache, the StickerInfo and the holder's list.
                    Bitmap scaledBitmap = BitmapUtils.scaleBitmap(assetBitmap, DensityUtils.dpToPx(50), true);
                    StickerInfo info = new StickerInfo();
                    info.urls.add(path);
                    info.thumbnails.add(scaledBitmap);
                    viewHolder.stickerInfos.add(info);
                    viewHolder.bitmaps.add(scaledBitmap);
                    viewHolder.bitmapCache.put(sectionPosition, scaledBitmap);
                }
                // The image is always read back from the cache, so first and later binds take the
                // same path.
                viewHolder.imageView.setImageBitmap(viewHolder.bitmapCache.get(sectionPosition));

                // The click listener receives the section index, which it uses to index
                // stickerInfos.
                viewHolder.imageView.setOnClickListener(new StickerBubbleClickListener(viewHolder, path, sectionPosition));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0: {
                // addSection only ever adds types 1 and 2, so type 0 never occurs in viewTypes.
                return null;
            }
            case 1: {
                View view = inflater.inflate(R.layout.new_item_label_button, parent, false);
                return new AddLabelViewHolder(context, view);
            }
            case 2: {
                View view = inflater.inflate(R.layout.new_item_sticker, parent, false);
                // Each holder receives the adapter's own cache map and info list as shared
                // references.
                lastStickerHolder = new StickerViewHolder(context, bitmapCache, stickerInfos, view);
                return lastStickerHolder;
            }
            default:
                return null;
        }
    }

    // Records the first adapter position of the section and one view type per item
    public final void addSection(int viewType, List item) {
        // The offset is recorded before the new types are added. For example, the label section
        // gets 0, and the sticker section added next gets 1.
        sectionOffsets.put(viewType, viewTypes.size());
        for (int i = 0; i < item.size(); i++) {
            viewTypes.add(viewType);
        }
    }

    public interface StickerListener {
    }

    public interface LabelListener {
    }

    /**
     * Asset paths in display order. Index i appears at adapter position i + 1.
     */
    public static final String[] bubblePaths = {
            "sticker/bubble/bubble1.png",
            "sticker/bubble/bubble2.png",
            "sticker/bubble/bubble3.png",
            "sticker/bubble/bubble4.png",
            "sticker/bubble/bubble5.png",
            "sticker/bubble/bubble6.png",
            "sticker/bubble/bubble7.png",
            "sticker/bubble/bubble8.png",
            "sticker/bubble/bubble9.png",
            "sticker/bubble/bubble10.png",
            "sticker/bubble/bubble11.png",
            "sticker/bubble/bubble12.png",
            "sticker/bubble/bubble13.png",
            "sticker/bubble/bubble14.png",
            "sticker/bubble/bubble15.png",
            "sticker/bubble/bubble16.png",
            "sticker/bubble/bubble17.png",
            "sticker/bubble/bubble18.png",
            "sticker/bubble/bubble19.png",
            "sticker/bubble/bubble20.png"
    };
}
