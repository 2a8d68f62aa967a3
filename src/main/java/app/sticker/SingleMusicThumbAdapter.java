/*
 * Adapter that always reports exactly one item, a music track thumbnail whose width in pixels
 * comes from the index field of the first ClipInfo in musicItems. Binding sets a 5dp top margin.
 * If musicItems is empty, width and image are left as they were. The thumbnail is hidden when
 * RECORD_AUDIO is granted and shown otherwise. recycleBitmaps frees each thumbnail and sets it to
 * null, so a later bind shows a null bitmap.
 */
package app.sticker;

import android.Manifest;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.PermissionUtils;
import com.brarivel.quickvideo.ralvevel.R;

import java.util.ArrayList;
import java.util.List;

import app.crypto.DensityUtils;
import media.ClipInfo;

public class SingleMusicThumbAdapter extends RecyclerView.Adapter<SingleMusicThumbAdapter.MusicThumbViewHolder>
{

    public String tag = SingleMusicThumbAdapter.class.getName();
    public LayoutInflater inflater;
    public List<ClipInfo> musicItems = new ArrayList<>();
    /**
     * Holds the last bound position, which is always 0 here.
     */
    public int currentPosition;

    public SingleMusicThumbAdapter(Context context, int thumbnailDuration)
    {
        // Only the inflater is kept; thumbnailDuration is not stored.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount()
    {
        // Fixed at one cell whatever the size of musicItems.
        return 1;
    }

    @Override
    public MusicThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new MusicThumbViewHolder(inflater.inflate(R.layout.music_thumb_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MusicThumbViewHolder holder, int position)
    {
        currentPosition = position;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.thumbLayout.getLayoutParams();
        // The margin goes on the params object even when musicItems is empty and setLayoutParams
        // is skipped below.
        layoutParams.topMargin = DensityUtils.dpToPx(5);
        // Since position is always 0, this just checks that musicItems is not empty.
        if (musicItems.size() - 1 >= position)
        {
            // The index field is used as a pixel width here.
            layoutParams.width = musicItems.get(position).index;
            holder.thumbLayout.setLayoutParams(layoutParams);
            holder.thumbView.setLayoutParams((FrameLayout.LayoutParams) holder.thumbView.getLayoutParams());
            holder.thumbView.setImageBitmap(musicItems.get(position).thumbnail);

            // The permission is checked on every bind, so granting it takes effect on the next
            // rebind.
            if (PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO))
            {
            holder.thumbView.setVisibility(View.GONE);
            }
            else
            {
                holder.thumbView.setVisibility(View.VISIBLE);
                }

        }


    }



    public final class MusicThumbViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView thumbView;
        public FrameLayout thumbLayout;

        public MusicThumbViewHolder(View view)
        {
            super(view);
            thumbView = view.findViewById(R.id.thumb);
            thumbLayout = view.findViewById(R.id.thumb_layout);
            Log.d(tag, "VideoHolder: position = " + currentPosition);
        }
    }

    /**
     * Skips null or already recycled thumbnails and nulls the rest. An ImageView may still hold
     * the old bitmap, and Android throws when drawing a recycled one, so views showing it must be
     * cleared or gone first.
     */
    public void recycleBitmaps() {
        for (int i = 0; i < musicItems.size(); i++) {
            if (musicItems.get(i).thumbnail != null && !musicItems.get(i).thumbnail.isRecycled()) {
                musicItems.get(i).thumbnail.recycle();
                musicItems.get(i).thumbnail = null;
            }
        }
    }



}
