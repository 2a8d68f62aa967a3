/*
 * Drives the multi-track timeline: a horizontal RecyclerView of clip thumbnails, with sticker
 * bubble handles and a music row. onActivityCreated builds the track view, its adapter, the music
 * and guide layouts, the bubble color list and the edge spacing. regenerateThumbnails then gives
 * one width per started 3-second segment of each clip, at 20 dp per second, and starts a
 * FrameSaveTask to render frames. addBubble, refreshBubble and removeBubble keep the track's
 * bubbleViews list in step with stickers. onAttach must run before onActivityCreated because the
 * context stored there is read during setup.
 */
package app.editor2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.crypto.DensityUtils;
import app.dispatch.DispatchTask;
import android.os.Handler;
import android.widget.Toast;
import app.media2.FrameSaveTask;
import app.sticker.MultiTrackThumbAdapter;
import sticker.GifStickerView;
import sticker.ThumbnailSpacingDecoration;
import model.VideoClip;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_BubbleHandleView;
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView;
import com.brarivel.quickvideo.ralvevel.view.New_MultiTrackProgressRecyclerView;
import com.brarivel.quickvideo.ralvevel.view.New_ProgressLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public final class MultiTrackEditFragment extends Fragment implements New_MultiTrackProgressRecyclerView.ProgressListener {
    public New_CustomPlayerControlView playerControl;
    public New_MultiTrackProgressRecyclerView multiTrackView;
    public MultiTrackThumbAdapter progressAdapter;
    public int screenWidth;
    public ThumbnailSpacingDecoration spacingDecoration;
    public Vector<VideoClip> clips;
    public boolean playbackEnabled = true;
    public boolean dirty;
    public View rootView;
    public Context context;
    /**
     * Created in the constructor, so it is bound to the looper of the thread that builds the
     * fragment. FrameSaveTask receives it, and onHiddenChanged posts DispatchTask on it.
     */
    public final Handler handler;

    public MultiTrackEditFragment() {
        new ArrayList();
        new ArrayList();
        handler = new Handler();
    }

    /**
     * Inflates one handle for the sticker and copies the sticker's start and end times onto it.
     * Those times are converted to x positions with timeToX, so the handle spans the sticker's
     * time range. The handle is then appended to bubbleViews and the track redraws its bubbles.
     */
    public final void addBubble(ArrayList baseImageViews, GifStickerView sticker) {
        New_MultiTrackProgressRecyclerView trackView = this.multiTrackView;
        New_BubbleHandleView bubbleView = (New_BubbleHandleView) LayoutInflater.from(trackView.getContext()).inflate(R.layout.new_multitrack_bubble_handle_layout, trackView, false);
        bubbleView.setBaseImageView(sticker);
        bubbleView.setStartTime(sticker.startTime);
        bubbleView.setEndTime(sticker.endTime);
        // Times are cast to int before conversion, so values beyond the int range would wrap.
        bubbleView.setScrollLeft(trackView.timeToX((int) sticker.startTime));
        bubbleView.setScrollRight(trackView.timeToX((int) sticker.endTime));
        bubbleView.imageView = (ImageView) bubbleView.findViewById(R.id.iv_sticker_image);
        bubbleView.imageView.setImageBitmap(bubbleView.baseImageView.getBitmap());
        bubbleView.textView = (TextView) bubbleView.findViewById(R.id.sticker_text);
        int i = 0;
        // mutate() gives this view its own drawable state, so setting the color does not change
        // other views loaded from the same resource.
        Drawable itemBackground = trackView.getResources().getDrawable(R.drawable.multitrack_item_bg).mutate();
        GradientDrawable gradient = (GradientDrawable) itemBackground;
        gradient.setColor(Color.parseColor("#555965"));
        bubbleView.setBackground(itemBackground);
        // colorIndex advances once per bubble and wraps to 0 at colorList.size(). With the twelve
        // entries from onActivityCreated it runs 1 to 11, then back to 0.
        trackView.colorIndex++;
        if (trackView.colorIndex >= trackView.colorList.size()) {
            trackView.colorIndex = i;
        }
        trackView.bubbleViews.add(bubbleView);
        trackView.updateTextBubbles();
    }

    /** Names the sticker panels use for addBubble, refreshBubble and multiTrackView. */
    public final void addBubbleItem(ArrayList baseImageViews, GifStickerView sticker) {
        addBubble(baseImageViews, sticker);
    }

    public final void updateTextSticker(GifStickerView sticker) {
        refreshBubble(sticker);
    }

    public final New_MultiTrackProgressRecyclerView getTimelineView() {
        return multiTrackView;
    }

    /**
     * The label is set only when both the music layout and the name are non-null. hasMusic alone
     * decides whether topFrame is shown or hidden. Any exception is swallowed, including the
     * NullPointerException when multiTrackView is not built yet.
     */
    public final void setMusicTrack(boolean hasMusic, String musicName) {
        try {
            New_MultiTrackProgressRecyclerView trackView = this.multiTrackView;
            RelativeLayout container = trackView.musicLayout;
            if (container != null && musicName != null) {
                TextView txtLabel = (TextView) container.findViewById(R.id.music_name);
                txtLabel.setText(musicName);
            }
            trackView.musicAdded = hasMusic;
            if (hasMusic) {
                FrameLayout frame = trackView.topFrame;
                if (frame != null) {
                    frame.setVisibility(View.VISIBLE);
                }
            } else {
                FrameLayout musicGuide = trackView.topFrame;
                if (musicGuide != null) {
                    musicGuide.setVisibility(View.GONE);
                }
            }
            trackView.requestLayout();
            trackView.invalidate();
        } catch (Exception e) {
        }
    }

    /**
     * Reloads the bitmap of the first bubble whose base view equals the sticker, then stops
     * searching. updateTextBubbles runs even when no bubble matches.
     */
    public final void refreshBubble(GifStickerView sticker) {
        New_MultiTrackProgressRecyclerView trackView = this.multiTrackView;
        int j = 0;
        for (; j < trackView.bubbleViews.size(); ++j) {
            New_BubbleHandleView bubbleView = trackView.bubbleViews.get(j);
            if (bubbleView.getBaseImageView().equals(sticker)) {
                bubbleView.imageView.setImageBitmap(bubbleView.baseImageView.getBitmap());
                trackView.requestLayout();
                trackView.invalidate();
                break;
            }
        }

        trackView.updateTextBubbles();
    }


    /**
     * Counts over New_VideoEditActivity.videoBeanList. Worked examples: 7500 ms gives (int)2.5 = 2
     * plus 1 for the remainder, so 3. 6000 ms gives exactly 2. A 0 ms clip adds nothing.
     */
    public final int totalSegmentCount() {
        int count = 0;
        for (VideoClip clip : New_VideoEditActivity.videoBeanList) {
            long duration = clip.duration;
            // one thumbnail per started 3-second segment
            int segments = (int) (duration * 1.0F / 3000.0F);
            if (duration % 3000L != 0L) {
                ++segments;
            }
            count += segments;
        }
        return count;
    }

    /**
     * Removes only the first bubble matching the sticker, then resets the bubble control and
     * redraws. With no match, nothing is changed or redrawn.
     */
    public final void removeBubble(GifStickerView sticker) {
        New_MultiTrackProgressRecyclerView trackView = this.multiTrackView;
        int j = 0;
        for (; j < trackView.bubbleViews.size(); ++j) {
            New_BubbleHandleView bubbleView = trackView.bubbleViews.get(j);
            if (bubbleView.getBaseImageView().equals(sticker)) {
                trackView.bubbleViews.remove(bubbleView);
                trackView.resetBubbleControl();
                trackView.requestLayout();
                trackView.invalidate();
                break;
            }
        }
    }

    /**
     * Rebuilds the thumbnail list from scratch: old bitmaps are cleared, widths are recomputed
     * from this.clips, item counts are set, the frame task is started and the adapter is notified.
     */
    public final void regenerateThumbnails(boolean showPlaceholder) {
        MultiTrackThumbAdapter adapter = progressAdapter;
        // The placeholder flag is stored on the adapter as showBorder.
        adapter.showBorder = showPlaceholder;
        adapter.thumbs.clear();
        MultiTrackThumbAdapter widthsAdapter = this.progressAdapter;
        ArrayList<Integer> widths = new ArrayList<>();

        for (VideoClip clip : clips) {
            long clipDuration = clip.duration;
            float duration = (float) clipDuration;

            // one thumbnail per started 3-second segment; the last one is cut to the remaining time
            int count = (int) (1.0F * duration / 3000.0F);

            if (clipDuration % 3000L != 0L) {
                ++count;
            }

            for (int i = 0; i < count; ++i) {
                // Worked example at 20 dp per second: a 7500 ms clip gives 3 items, 60 dp, 60 dp,
                // then (7500 − 6000)/1000 × 20 = 30 dp. A 2000 ms clip gives a single 40 dp item.
                // A 6000 ms clip gives two full 60 dp items, because its last segment is exactly
                // 3000 ms.
                if (clipDuration < 3000L) {
                    widths.add((int) ((float) (clipDuration - 0L) / 1000.0F * (float) DensityUtils.dpToPx(20)));
                } else if (i == count - 1) {
                    widths.add((int) ((duration - (float) i * 3000.0F) / 1000.0F * (float) DensityUtils.dpToPx(20)));
                } else {
                    widths.add(DensityUtils.dpToPx(20) * 3);
                }
            }
        }
        widthsAdapter.widths = widths;
        // Both counts come from totalSegmentCount, which reads New_VideoEditActivity.videoBeanList
        // rather than this.clips.
        this.progressAdapter.itemCount = totalSegmentCount();
        spacingDecoration.thumbnailCount = totalSegmentCount();
        StringBuilder builder = new StringBuilder();
        builder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        String separator = File.separator;
        builder.append(separator).append("DCIM").append(separator).append("Ralvevel - Video editor");
        String path = builder.append(separator).append("tempPics").toString();
        // The task receives the fragment's handler, the activity's clip list and the tempPics path
        // under DCIM built just above.
        Thread thread = new FrameSaveTask(this.context, 50, 50, this.handler, New_VideoEditActivity.videoBeanList, path, 0L);
        // Any exception from starting the task is shown as a short toast instead of propagating.
        try {
            thread.start();
        } catch (Exception e) {
            Toast.makeText(this.context, "Url is invalid", Toast.LENGTH_SHORT).show();
        }
        DensityUtils.dpToPx(20);

        New_MultiTrackProgressRecyclerView trackView = this.multiTrackView;
        // The notify is skipped when the track view has not been created yet.
        if (trackView != null) {
            trackView.getAdapter().notifyDataSetChanged();
        }

    }

    /**
     * A scroll request is ignored while the track is settling or being dragged, so it never
     * interrupts a fling or a drag already in progress. Any exception is swallowed, including the
     * one thrown when multiTrackView is still null.
     */
    public final void scrollTo(int position, boolean smooth, boolean fromUser) {
        try {
            int scrollState = this.multiTrackView.getScrollState();
            if (scrollState != RecyclerView.SCROLL_STATE_SETTLING) {
                int latestState = this.multiTrackView.getScrollState();
                if (latestState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    New_MultiTrackProgressRecyclerView trackView = this.multiTrackView;
                    trackView.scrollToTime(position, smooth, fromUser);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Resources resources = this.context.getResources();

        this.screenWidth = resources.getDisplayMetrics().widthPixels;

        float dp = (float) DensityUtils.dpToPx(20);
        // The full timeline width at 20 dp per second. For example, 12,000 ms total gives 12 ×
        // dpToPx(20) pixels.
        int rangeWidth = (int) ((float) VideoClip.totalDuration / 1000.0F * dp);
        this.multiTrackView = (New_MultiTrackProgressRecyclerView) rootView.findViewById(R.id.rv_multi_track);
        this.multiTrackView.setLayoutManager(new New_ProgressLinearLayoutManager(this.getContext(), 0, false));
        this.progressAdapter = new MultiTrackThumbAdapter(this.context, 0);
        this.multiTrackView.setAdapter(this.progressAdapter);
        this.multiTrackView.setScrollPanelLeft(DensityUtils.dpToPx(40));
        this.multiTrackView.setScrollPanelRight(DensityUtils.dpToPx(120));
        New_MultiTrackProgressRecyclerView trackView = this.multiTrackView;
        trackView.musicLayout = (RelativeLayout) LayoutInflater.from(trackView.context).inflate(R.layout.new_multitrack_music_handle_layout, trackView, false);
        trackView.scrollHandleLayout = (LinearLayout) LayoutInflater.from(trackView.context).inflate(R.layout.new_multitrack_guide_icon_layout, trackView, false);
        trackView.topFrame = (FrameLayout) trackView.scrollHandleLayout.findViewById(R.id.multitrack_guide_music);
        trackView.bottomFrame = (FrameLayout) trackView.scrollHandleLayout.findViewById(R.id.multitrack_guide_sticker);

        Drawable itemBackground = trackView.getResources().getDrawable(R.drawable.multitrack_item_bg).mutate();
        GradientDrawable gradient = (GradientDrawable) itemBackground;
        gradient.setColor(Color.parseColor("#555965"));
        trackView.musicLayout.setBackground(itemBackground);
        // The list is cleared before it is refilled, so running this method again does not
        // duplicate the twelve colors that addBubble cycles through.
        trackView.colorList.clear();
        trackView.colorList.add("#6ba9b6");
        trackView.colorList.add("#8c79d3");
        trackView.colorList.add("#5badea");
        trackView.colorList.add("#d279d3");
        trackView.colorList.add("#ce659b");
        trackView.colorList.add("#d37979");
        trackView.colorList.add("#d29f6e");
        trackView.colorList.add("#e8c86f");
        trackView.colorList.add("#c8d164");
        trackView.colorList.add("#678fcf");
        trackView.colorList.add("#6b7483");
        trackView.colorList.add("#65a8b5");
        this.multiTrackView.setRangeWidth(rangeWidth);
        this.multiTrackView.setmDuration(VideoClip.totalDuration);
        // Any earlier decoration is removed first. Otherwise a repeated setup would stack two sets
        // of offsets.
        if (this.spacingDecoration != null) {
            this.multiTrackView.removeItemDecoration(this.spacingDecoration);
        }
        // Half the screen width is used as padding at both ends of the thumbnail row.
        ThumbnailSpacingDecoration decoration = new ThumbnailSpacingDecoration(this.screenWidth / 2, this.totalSegmentCount());
        this.spacingDecoration = decoration;
        decoration.startSpacing = this.screenWidth / 2;
        decoration.endSpacing = decoration.startSpacing;
        this.multiTrackView.addItemDecoration(decoration);
        // The progress listener is registered last, after range, duration and spacing are set.
        this.multiTrackView.setProgressRecyclerViewListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only once and reused on later onCreateView calls. Because it is
        // inflated with a null parent, its root layout params are ignored.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.new_fragment_multitrack_edit, null);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is null if the view was never set up. Otherwise each non-null thumbnail
        // bitmap is recycled and its slot set to null before the list is cleared.
        MultiTrackThumbAdapter adapter = this.progressAdapter;
        if (adapter != null) {
            for (int i = 0; i < adapter.thumbs.size(); ++i) {
                if (adapter.thumbs.get(i) != null && adapter.thumbs.get(i) != null) {
                    adapter.thumbs.get(i).recycle();
                    adapter.thumbs.set(i, null);
                }
            }

            adapter.thumbs.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again, playback is paused and DispatchTask runs 50 ms later
        // on this fragment's handler.
        if (!hidden) {
            this.playerControl.getPlayer().setPlayWhenReady(false);
            this.handler.postDelayed(new DispatchTask(this), 50L);
        }
    }

}
