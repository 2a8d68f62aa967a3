/*
 * RecyclerView adapter showing thumbnail images read from the app's assets, one per entry of
 * thumbPaths, each with a StickerClickListener attached. Each bitmap is decoded on first bind and
 * cached per position in bitmapCache. On that first decode it is also appended to bitmaps and
 * wrapped in a new StickerInfo added to animationLists. Two path sets are kept, in/out and
 * transition, each with thumbnail and json arrays. They are grouped in thumbPathLists and
 * jsonPathLists, and thumbPaths and jsonPaths start on the in/out set.
 */
package app.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.StickerInfo;

public class AnimationThumbAdapter extends RecyclerView.Adapter<AnimationThumbAdapter.AnimationViewHolder> {


    public AnimationCallback listener;

    /**
     * Index 0 holds the in/out set and index 1 the transition set, in both lists, so the same
     * index picks matching thumbnail and json arrays.
     */
    public List<String[]> thumbPathLists;
    public List<String[]> jsonPathLists;


    /**
     * The array being displayed; getItemCount reads its length, and jsonPaths lines up with it
     * entry by entry.
     */
    public String[] thumbPaths;
    public String[] jsonPaths;

    /**
     * Keyed by adapter position, not by path. A position bound once keeps its bitmap even if
     * thumbPaths later points at another array.
     */
    public HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();
    public String tag = AnimationThumbAdapter.class.getName();

    public Context context;// 上下文
    /**
     * Both lists grow in the order positions are first bound, which follows scrolling, so their
     * indexes need not match adapter positions.
     */
    public List<StickerInfo> animationLists;
    public List<Bitmap> bitmaps;

    public AnimationThumbAdapter(Context context) {

        thumbPathLists = new ArrayList<>();
        jsonPathLists = new ArrayList<>();

        // Field initializers run before the constructor body whatever their place in the class, so
        // the in/out arrays are already filled here.
        thumbPaths = inOutThumbPaths;
        jsonPaths = inOutJsonPaths;

        bitmaps = new ArrayList<>();
        animationLists = new ArrayList<>();
        this.context = context;

        // Order matters: in/out is added first so it sits at index 0, matching jsonPathLists
        // below.
        thumbPathLists.add(inOutThumbPaths);
        thumbPathLists.add(transThumbPaths);

        jsonPathLists.add(inOutJsonPaths);
        jsonPathLists.add(transJsonPaths);
    }


    @Override
    public AnimationViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {

        // Passing false lets RecyclerView attach the view itself while the parent still supplies
        // layout params.
        return new AnimationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_animate, parent, false));
    }

    @Override
    public int getItemCount()
    {
        // Both path sets hold ten entries, so the count is ten for either.
        return thumbPaths.length;
    }

    @Override
    public void onBindViewHolder(AnimationViewHolder holder, final int position)
    {

        // A miss decodes the asset. If loadBitmap returns null, null is stored, so the next bind
        // of that position decodes again and adds another StickerInfo and bitmap.
        if (bitmapCache.get(position) == null) {
            Bitmap bitmap = loadBitmap(context, thumbPaths[position]);
            StickerInfo info = new StickerInfo();
            info.bitmaps.add(bitmap);
            animationLists.add(info);

            bitmaps.add(bitmap);
            bitmapCache.put(position, bitmap);
        }
        holder.imageView.setImageBitmap(bitmapCache.get(position));
        // A fresh listener is made on each bind so it carries the position this recycled holder
        // now shows.
        holder.imageView.setOnClickListener(new StickerClickListener(this, position));

    }



    /**
     * Holds the thumbnail view and the selection icon view from item_animate.
     */
    public static class AnimationViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView imageView;
        public ImageView selectIcon;

        public AnimationViewHolder(View itemView)
        {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_animation);
            selectIcon = itemView.findViewById(R.id.iv_animation_select);
        }
    }

    public interface AnimationCallback {}

    //    get data from asset
    public static Bitmap loadBitmap(Context context, String path) {

        // Opens the path relative to the assets root and decodes it. The result is null if opening
        // or reading throws IOException, or if BitmapFactory cannot decode the stream.
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = context.getResources().getAssets().open(path);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            // The finally block still runs after this return, so the stream is closed on failure
            // too.
            return null;
        } finally {
            try {
                // A failure while closing is ignored, so a decoded bitmap is still returned.
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
        }
        return bitmap;
    }


    /**
     * Ten entries, the first five named anim_in and the last five anim_out. Index i here pairs
     * with index i of inOutJsonPaths.
     */
    public String[] inOutThumbPaths = new String[]{
            "lottie_animation_thumbs" + File.separator + "in_out" + File.separator + "anim_in_01.png",
            "lottie_animation_thumbs" + File.separator + "in_out" + File.separator + "anim_in_02.png",
            "lottie_animation_thumbs" + File.separator + "in_out" + File.separator + "anim_in_03.png",
            "lottie_animation_thumbs" + File.separator + "in_out" + File.separator + "anim_in_04.png",
            "lottie_animation_thumbs" + File.separator + "in_out" + File.separator + "anim_in_05.png",
            "lottie_animation_thumbs" + File.separator + "in_out" + File.separator + "anim_out_01.png",
            "lottie_animation_thumbs" + File.separator + "in_out" + File.separator + "anim_out_02.png",
            "lottie_animation_thumbs" + File.separator + "in_out" + File.separator + "anim_out_03.png",
            "lottie_animation_thumbs" + File.separator + "in_out" + File.separator + "anim_out_04.png",
            "lottie_animation_thumbs" + File.separator + "in_out" + File.separator + "anim_out_05.png",
    };

    /**
     * Also ten entries, so switching thumbPaths to this array leaves the item count unchanged.
     */
    public String[] transThumbPaths = new String[]{
            "lottie_animation_thumbs" + File.separator + "trans" + File.separator + "anim_trans_01.png",
            "lottie_animation_thumbs" + File.separator + "trans" + File.separator + "anim_trans_02.png",
            "lottie_animation_thumbs" + File.separator + "trans" + File.separator + "anim_trans_03.png",
            "lottie_animation_thumbs" + File.separator + "trans" + File.separator + "anim_trans_04.png",
            "lottie_animation_thumbs" + File.separator + "trans" + File.separator + "anim_trans_05.png",
            "lottie_animation_thumbs" + File.separator + "trans" + File.separator + "anim_trans_06.png",
            "lottie_animation_thumbs" + File.separator + "trans" + File.separator + "anim_trans_07.png",
            "lottie_animation_thumbs" + File.separator + "trans" + File.separator + "anim_trans_08.png",
            "lottie_animation_thumbs" + File.separator + "trans" + File.separator + "anim_trans_09.png",
            "lottie_animation_thumbs" + File.separator + "trans" + File.separator + "anim_trans_10.png",
    };

    // animation json document path
    public String[] inOutJsonPaths = new String[]{
            "lottie_animation_json" + File.separator + "in_out" + File.separator + "anim_in_01.json",
            "lottie_animation_json" + File.separator + "in_out" + File.separator + "anim_in_02.json",
            "lottie_animation_json" + File.separator + "in_out" + File.separator + "anim_in_03.json",
            "lottie_animation_json" + File.separator + "in_out" + File.separator + "anim_in_04.json",
            "lottie_animation_json" + File.separator + "in_out" + File.separator + "anim_in_05.json",

            "lottie_animation_json" + File.separator + "in_out" + File.separator + "anim_out_01.json",
            "lottie_animation_json" + File.separator + "in_out" + File.separator + "anim_out_02.json",
            "lottie_animation_json" + File.separator + "in_out" + File.separator + "anim_out_03.json",
            "lottie_animation_json" + File.separator + "in_out" + File.separator + "anim_out_04.json",
            "lottie_animation_json" + File.separator + "in_out" + File.separator + "anim_out_05.json",

    };


    /**
     * Entry i matches transThumbPaths[i] by file number, keeping the thumbnail and json sets
     * aligned.
     */
    public String[] transJsonPaths = new String[]{
            "lottie_animation_json" + File.separator + "trans" + File.separator + "anim_trans_01.json",
            "lottie_animation_json" + File.separator + "trans" + File.separator + "anim_trans_02.json",
            "lottie_animation_json" + File.separator + "trans" + File.separator + "anim_trans_03.json",
            "lottie_animation_json" + File.separator + "trans" + File.separator + "anim_trans_04.json",
            "lottie_animation_json" + File.separator + "trans" + File.separator + "anim_trans_05.json",

            "lottie_animation_json" + File.separator + "trans" + File.separator + "anim_trans_06.json",
            "lottie_animation_json" + File.separator + "trans" + File.separator + "anim_trans_07.json",
            "lottie_animation_json" + File.separator + "trans" + File.separator + "anim_trans_08.json",
            "lottie_animation_json" + File.separator + "trans" + File.separator + "anim_trans_09.json",
            "lottie_animation_json" + File.separator + "trans" + File.separator + "anim_trans_10.json",

    };


}
