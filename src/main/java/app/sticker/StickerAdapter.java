/*
 * Shows stickers from one path group at a time and records what it decodes. The constructor
 * gathers six fixed path arrays into allGroups and starts with the wave group in currentPaths,
 * which the item count and each bind read. A path containing "dyn" is an asset folder of numbered
 * frames built into a looping AnimationDrawable; any other path is one picture decoded from assets
 * or from an absolute file path. Both branches cache by position and append to bitmaps and
 * stickerInfos only on a position's first bind. Taps go to AssetStickerClickListener, and
 * selectedPosition drives the selection marker.
 */
package app.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

import app.settings.AssetBitmapLoader;
import app.media2.BitmapUtils;
import model.StickerInfo;
import app.music.UiInflater;
import app.crypto.DensityUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Positions index into currentPaths, and drawables, bitmapCache and selectedPosition all use those
 * same positions rather than paths, so a position means whatever entry the current group holds
 * there.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    /**
     * Held for selection callbacks; nothing in this class invokes it, so it may stay null as far
     * as this adapter is concerned.
     */
    public SelectionListener selectionListener;
    public Context context;
    /**
     * Twenty-three still stickers in the A asset folder: A01 to A10, B01 to B05 and C01 to C08,
     * giving for example "sticker/A/B03.png" where File.separator is "/". Fourth group in
     * allGroups.
     */
    public String[] stickersA = {
            "sticker"+File.separator+"A"+File.separator+"A"+ "01"+".png",
            "sticker"+File.separator+"A"+File.separator+"A"+ "02"+".png",
            "sticker"+File.separator+"A"+File.separator+"A"+ "03"+".png",
            "sticker"+File.separator+"A"+File.separator+"A"+ "04"+".png",
            "sticker"+File.separator+"A"+File.separator+"A"+ "05"+".png",
            "sticker"+File.separator+"A"+File.separator+"A"+ "06"+".png",
            "sticker"+File.separator+"A"+File.separator+"A"+ "07"+".png",
            "sticker"+File.separator+"A"+File.separator+"A"+ "08"+".png",
            "sticker"+File.separator+"A"+File.separator+"A"+ "09"+".png",
            "sticker"+File.separator+"A"+File.separator+"A"+ "10"+".png",
            "sticker"+File.separator+"A"+File.separator+"B"+ "01"+".png",
            "sticker"+File.separator+"A"+File.separator+"B"+ "02"+".png",
            "sticker"+File.separator+"A"+File.separator+"B"+ "03"+".png",
            "sticker"+File.separator+"A"+File.separator+"B"+ "04"+".png",
            "sticker"+File.separator+"A"+File.separator+"B"+ "05"+".png",
            "sticker"+File.separator+"A"+File.separator+"C"+ "01"+".png",
            "sticker"+File.separator+"A"+File.separator+"C"+ "02"+".png",
            "sticker"+File.separator+"A"+File.separator+"C"+ "03"+".png",
            "sticker"+File.separator+"A"+File.separator+"C"+ "04"+".png",
            "sticker"+File.separator+"A"+File.separator+"C"+ "05"+".png",
            "sticker"+File.separator+"A"+File.separator+"C"+ "06"+".png",
            "sticker"+File.separator+"A"+File.separator+"C"+ "07"+".png",
            "sticker"+File.separator+"A"+File.separator+"C"+ "08"+".png",
    };
    /**
     * Twenty still stickers named 1.png to 20.png; first group in allGroups and the group shown
     * when the adapter is built.
     */
    public String[] stickersWave = {
            "sticker" + File.separator + "wave" + File.separator + "1" + ".png",
            "sticker" + File.separator + "wave" + File.separator + "2" + ".png",
            "sticker" + File.separator + "wave" + File.separator + "3" + ".png",
            "sticker" + File.separator + "wave" + File.separator + "4" + ".png",
            "sticker" + File.separator + "wave" + File.separator + "5" + ".png",
            "sticker" + File.separator + "wave" + File.separator + "6" + ".png",
            "sticker" + File.separator + "wave" + File.separator + "7" + ".png",
            "sticker" + File.separator + "wave" + File.separator + "8" + ".png",
            "sticker" + File.separator + "wave" + File.separator + "9" + ".png",
            "sticker" + File.separator + "wave" + File.separator + "10" + ".png",
            "sticker" + File.separator + "wave" + File.separator + "11" + ".png",
            "sticker" + File.separator + "wave" + File.separator + "12" + ".png",
            "sticker" + File.separator + "wave" + File.separator + "13" + ".png",
            "sticker" + File.separator + "wave" + File.separator + "14" + ".png",
            "sticker" + File.separator + "wave" + File.separator + "15" + ".png",
            "sticker" + File.separator + "wave" + File.separator + "16" + ".png",
            "sticker" + File.separator + "wave" + File.separator + "17" + ".png",
            "sticker" + File.separator + "wave" + File.separator + "18" + ".png",
            "sticker" + File.separator + "wave" + File.separator + "19" + ".png",
            "sticker" + File.separator + "wave" + File.separator + "20" + ".png",
    };

    /**
     * Twenty pictures opened exactly as written here, each name ending in ".png.png"; second group
     * in allGroups.
     */
    public String[] emojis = {
            "sticker"+File.separator+"emojis"+File.separator+"1"+".png.png",
            "sticker"+File.separator+"emojis"+File.separator+"2"+".png.png",
            "sticker"+File.separator+"emojis"+File.separator+"3"+".png.png",
            "sticker"+File.separator+"emojis"+File.separator+"4"+".png.png",
            "sticker"+File.separator+"emojis"+File.separator+"5"+".png.png",
            "sticker"+File.separator+"emojis"+File.separator+"6"+".png.png",
            "sticker"+File.separator+"emojis"+File.separator+"7"+".png.png",
            "sticker"+File.separator+"emojis"+File.separator+"8"+".png.png",
            "sticker"+File.separator+"emojis"+File.separator+"9"+".png.png",
            "sticker"+File.separator+"emojis"+File.separator+"10"+".png.png",
            "sticker"+File.separator+"emojis"+File.separator+"11"+".png.png",
            "sticker"+File.separator+"emojis"+File.separator+"12"+".png.png",
            "sticker"+File.separator+"emojis"+File.separator+"13"+".png.png",
            "sticker"+File.separator+"emojis"+File.separator+"14"+".png.png",
            "sticker"+File.separator+"emojis"+File.separator+"15"+".png.png",
            "sticker"+File.separator+"emojis"+File.separator+"16"+".png.png",
            "sticker"+File.separator+"emojis"+File.separator+"17"+".png.png",
            "sticker"+File.separator+"emojis"+File.separator+"18"+".png.png",
            "sticker"+File.separator+"emojis"+File.separator+"19"+".png.png",
            "sticker"+File.separator+"emojis"+File.separator+"20"+".png.png",
    };
    /**
     * Fifty still pictures 1.png to 50.png under emojis2; third group in allGroups.
     */
    public String[] emojis2 = {
            "sticker"+File.separator+"emojis2"+File.separator+"1"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"2"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"3"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"4"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"5"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"6"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"7"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"8"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"9"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"10"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"11"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"12"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"13"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"14"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"15"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"16"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"17"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"18"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"19"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"20"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"21"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"22"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"23"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"24"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"25"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"26"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"27"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"28"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"29"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"30"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"31"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"32"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"33"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"34"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"35"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"36"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"37"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"38"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"39"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"40"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"41"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"42"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"43"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"44"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"45"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"46"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"47"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"48"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"49"+".png",
            "sticker"+File.separator+"emojis2"+File.separator+"50"+".png",
    };
    /**
     * Each of these 48 entries names an asset folder, not a picture; since every path contains
     * "dyn", binding it takes the animated branch, which loads the folder's frames. Fifth group in
     * allGroups.
     */
    public String[] dynamicStickers1 = {
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniemoji01_13",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniemoji01_15",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniemoji01_23",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniemoji01_24",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniemoji01_31",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniemoji01_38",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniemoji01_39",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniemoji01_69",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniemoji01_29",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniemoji01_53",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniemoji01_59",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniemoji01_60",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniemoji01_66",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniemoji01_79",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniemoji01_82",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniemoji01_83",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniemoji01_50",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniemoji01_51",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniemoji01_52",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniemoji01_54",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniemoji01_55",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniemoji01_56",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniemoji01_57",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniemoji01_58",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "lineanimationtrail_08",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "lineanimationtrail_10",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "lineanimationtrail_11",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "lineanimationtrail_12",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "lineanimationtrail_16",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "lineanimationtrail_17",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "lineanimationtrail_18",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "lineanimationtrail_19",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniloveyou_02",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniloveyou_05",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniloveyou_06",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniloveyou_08",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniloveyou_11",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniloveyou_12",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniloveyou_15",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "aniloveyou_16",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "midnightglow_03",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "midnightglow_04",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "midnightglow_07",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "midnightglow_08",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "midnightglow_09",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "midnightglow_11",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "midnightglow_12",
            "dynamicsticker" + File.separator + "dyn1" + File.separator + "midnightglow_14",
    };

    /**
     * Six more animated folders under dyn4; last group, index 5. How many frames each plays is set
     * by the folder's asset listing at bind time.
     */
    public String[] dynamicStickers4 = {
            "dynamicsticker"+File.separator+"dyn4"+File.separator+"boyright" + "01_24",
            "dynamicsticker"+File.separator+"dyn4"+File.separator+"down" + "01_24",
            "dynamicsticker"+File.separator+"dyn4"+File.separator+"right" + "01_24",
            "dynamicsticker"+File.separator+"dyn4"+File.separator+"slantingup" + "01_24",
            "dynamicsticker"+File.separator+"dyn4"+File.separator+"topright" + "01_24",
            "dynamicsticker"+File.separator+"dyn4"+File.separator+"up" + "01_24", };
    /**
     * Filled by the constructor in fixed order: 0 wave, 1 emojis, 2 emojis2, 3 A, 4 dyn1, 5 dyn4.
     * Assigning one of these to currentPaths changes what the grid shows once RecyclerView is told
     * the data set changed.
     */
    public List<String[]> allGroups = new ArrayList<>();
    /**
     * getItemCount returns its length (20 for the starting wave group) and each bind reads its
     * entry at the bound position, so it must not be null.
     */
    public String[] currentPaths;
    /**
     * The downloadable sticker packs of the pages 6 to 9 of the sticker panel, zips of pictures on
     * the app's server. The system property "editor.server.url" points the server address at
     * another machine.
     */
    public String[] stickerUrls = {packUrl("net1"), packUrl("net2"), packUrl("net3"), packUrl("net4")};

    /**
     * Reads "editor.server.url" on every call, falling back to the built-in default when the
     * property is unset, then appends "/video_editor/sticker/", the name and ".zip"; for "net2"
     * the result ends in "/video_editor/sticker/net2.zip". stickerUrls calls it during
     * construction, so the property must be set before the adapter is created.
     */
    public static String packUrl(String name) {
        return System.getProperty("editor.server.url", "http://203.0.113.10") + "/video_editor/sticker/" + name + ".zip";
    }
    /**
     * Log tag, the fully qualified class name.
     */
    public String tag = StickerAdapter.class.getName();
    /**
     * Position whose selection marker is shown; -1 matches no position, so nothing is marked at
     * first. Moving the marker needs the old and new positions rebound, since only a bind sets its
     * visibility.
     */
    public int selectedPosition = -1;
    /**
     * Collects every picture decoded by any bind, animated frames and still pictures alike, nulls
     * included, in decode order; this class never removes entries.
     */
    public List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * One entry per position's first bind: an animated entry holds every frame path and bitmap in
     * frame order, a still entry one path and one bitmap. Order follows binding order, which
     * RecyclerView sets as items come into view, not position order.
     */
    public List<StickerInfo> stickerInfos = new ArrayList<>();
    /**
     * Animated drawables by position, so a folder's frames are decoded once; this class never
     * clears it, so after currentPaths changes, a position keeps the drawable built for whichever
     * group was first bound there.
     */
    public HashMap<Integer, AnimationDrawable> drawables = new HashMap<>();
    /**
     * Still pictures by position, possibly null; like drawables it is keyed by position alone and
     * never cleared here.
     */
    public HashMap<Integer, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Field initializers, stickerUrls included, have already run when this body starts, so
     * allGroups and the path arrays exist here.
     */
    public StickerAdapter(Context context) {
        currentPaths = stickersWave;
        this.context = context;
        allGroups.add(stickersWave);
        allGroups.add(emojis);
        allGroups.add(emojis2);
        allGroups.add(stickersA);
        allGroups.add(dynamicStickers1);
        allGroups.add(dynamicStickers4);
    }

    @Override
    public int getItemCount() {
        return currentPaths.length;
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        // The choice is a substring test anywhere in the path: "dynamicsticker/dyn1/aniemoji01_13"
        // contains "dyn" and animates, "sticker/wave/3.png" does not and is drawn still. An
        // absolute file path containing "dyn" would also take this branch, which reads only
        // assets.
        if (currentPaths[position].contains("dyn")) {
            // Animated sticker: each asset folder holds numbered frames 1.png, 2.png, ...
            String[] list = new String[0];
            try {
                // Only the count of listed names is used; frames are then opened as 1.png, 2.png
                // and so on up to that count. If listing throws, list stays empty and a new
                // drawable gets no frames. The folder is listed on every bind, even when a
                // drawable is cached.
                list = context.getResources().getAssets().list(currentPaths[position]);
            } catch (Exception e) {
            }
            // Frames are loaded only when no drawable is cached for this position; the drawable is
            // stored before its frames are added.
            AnimationDrawable drawable = drawables.get(position);
            if (drawable == null) {
                drawable = new AnimationDrawable();
                drawables.put(position, drawable);
                    StickerInfo stickerInfo = new StickerInfo();
                    for (int i = 0; i < list.length; i++) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // For i = 0 on "dynamicsticker/dyn1/midnightglow_03" this gives
                        // "dynamicsticker/dyn1/midnightglow_03/1.png".
                        String framePath = currentPaths[position] + File.separator+(i+1)+".png";
                        // Each frame is scaled against DensityUtils.dpToPx(35) before use, so the
                        // animated thumbnails share one target size.
                        Bitmap bitmap = BitmapUtils.scaleBitmap(AssetBitmapLoader.load(context, framePath, options), DensityUtils.dpToPx(35), true);
                        // A folder listing 24 entries loops every 24 × 66 = 1584 ms.
                        drawable.addFrame(new BitmapDrawable(bitmap), 66); // 66 ms per frame
                        // The same bitmap object goes into the drawable frame, this StickerInfo
                        // and the shared bitmaps list.
                        stickerInfo.paths.add(framePath);
                        stickerInfo.bitmaps.add(bitmap);
                        bitmaps.add(bitmap);
                    }
                    // Added once after the loop, so an animated position contributes one entry
                    // holding all its frames.
                    stickerInfos.add(stickerInfo);

            }

            // A rebind hands the cached drawable to the holder's ImageView; start is only called
            // when it is not already playing.
            holder.imageView.setImageDrawable(drawable);
            if (!drawable.isRunning()) {
                drawable.start();
            }
            // AnimationDrawable reads this flag as frames advance, so setting it after start still
            // keeps the animation looping.
            drawable.setOneShot(false); // Loop the animation

        }
        else {
            Bitmap bitmap = bitmapCache.get(position);
            // containsKey rather than a null test on bitmap, because failed decodes are cached as
            // null and must count as already tried.
            if (!bitmapCache.containsKey(position)){
                String pathBase = currentPaths[position];
                InputStream inputStream = null;
                try {
                    // If the asset cannot be opened, or decodeStream cannot decode it, bitmap
                    // stays null. The null is still recorded once in stickerInfos, bitmaps and
                    // the cache, so stickerInfos keeps one entry per position and a rebind does
                    // not append another. A downloaded pack's pictures are files, named by their
                    // absolute paths.
                    inputStream = pathBase.startsWith(File.separator) ? new java.io.FileInputStream(pathBase) : context.getResources().getAssets().open(pathBase);
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                } catch (IOException e) {
                    // An IOException from opening or closing is logged with the path; the
                    // recording steps below still run, with bitmap possibly null.
                    Log.e(tag, "onBindViewHolder: cannot open " + pathBase, e);
                }
                StickerInfo stickerInfo = new StickerInfo();
                stickerInfo.paths.add(currentPaths[position]);
                stickerInfo.bitmaps.add(bitmap);
                stickerInfos.add(stickerInfo);
                // Debug trace of how many StickerInfo entries exist after this bind.
                Log.d(tag, "onBindViewHolder: stickerInfos = "+stickerInfos.size());
                bitmaps.add(bitmap);
                bitmapCache.put(position, bitmap);
            }
            // Reads back from the cache, so a first bind and any later rebind set the image the
            // same way.
            holder.imageView.setImageBitmap(bitmapCache.get(position));
        }
            // Runs for both branches; each bind creates a new listener holding this adapter and
            // the bound position.
            holder.imageView.setOnClickListener(new AssetStickerClickListener(this, position));
        // Both cases set the visibility because holders are recycled, and a reused view may still
        // show a marker from an earlier position.
        if (selectedPosition == position) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every item uses this one layout; getItemViewType is not overridden, so viewType is
        // always 0 and ignored.
        View view = UiInflater.inflate(parent, R.layout.new_item_sticker, parent, false);
        return new StickerViewHolder(view);
    }

    /**
     * Holds the two views looked up once per holder, so binds do not search the layout again.
     */
    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView selectedIcon;

        public StickerViewHolder(View itemView) {
            super(itemView);
            // Both ids must exist in new_item_sticker; otherwise these fields are null and the
            // first bind fails when it touches them.
            imageView = itemView.findViewById( R.id.iv_sticker);
            selectedIcon = itemView.findViewById( R.id.iv_sticker_select);
        }
    }

    /**
     * Callback taking the chosen StickerInfo and whether the sticker is animated;
     * selectionListener holds an implementation.
     */
    public interface SelectionListener {
        void onStickerSelected(StickerInfo info, boolean animated);
    }
}
