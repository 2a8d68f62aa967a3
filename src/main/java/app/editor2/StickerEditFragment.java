/*
 * Edits stickers over a video timeline. The layout is inflated once, and onActivityCreated sets up
 * a horizontal progress list of thumbnails scaled to 20 dp per second, wires the buttons to this
 * fragment and registers it as the list's listener. Scroll events pause the player and seek it.
 * Handle and panel moves write start and end times into the linked GifStickerView, and bubble
 * selection refreshes the edit and delete buttons. refreshTimeline rebuilds the thumbnail widths
 * and starts a FrameSaveTask that saves frames to a temp folder. The host context must implement
 * EditCallbacks. playerControl, bubbles and clips are dereferenced without checks, so they need
 * values before the methods that use them run.
 */
package app.editor2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_BubbleHandleView;
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView;
import com.brarivel.quickvideo.ralvevel.view.New_ProgressLinearLayoutManager;
import com.brarivel.quickvideo.ralvevel.view.New_ProgressRecyclerView;

import app.sticker.VideoThumbAdapter;
import app.filter.TimeLog;
import model.VideoClip;
import app.crypto.DensityUtils;
import app.media2.EditorState;
import app.media2.FrameSaveTask;
import sticker.GifStickerView;
import sticker.ThumbnailSpacingDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public final class StickerEditFragment extends Fragment
		implements View.OnClickListener, New_ProgressRecyclerView.ProgressRecyclerViewListener {

	/**
	 * Tag used when logging panel moves.
	 */
	public final String TAG = StickerEditFragment.class.getName();
	public View rootView;
	public VideoThumbAdapter adapter;
	public ThumbnailSpacingDecoration spacingDecoration;
	/**
	 * Half of this width becomes the timeline's start and end padding.
	 */
	public int screenWidth;
	/**
	 * Every sticker view; onBubbleSelected clears the edit state on all of them.
	 */
	public ArrayList<GifStickerView> bubbles;
	/**
	 * Target of edit and delete, which are enabled only while it is non-null and not ready.
	 */
	public GifStickerView selectedBubble;
	public New_CustomPlayerControlView playerControl;
	/**
	 * Passed as showBorder to refreshTimeline by PlayerSeekTask mode 0 and then cleared there.
	 */
	public boolean needsRedraw = true;
	public boolean flag;
	public New_ProgressRecyclerView progressView;
	/**
	 * Source of the per-clip widths in refreshTimeline, while the item count comes from
	 * New_VideoEditActivity.videoBeanList; widths and count agree only when both hold the same
	 * durations.
	 */
	public Vector<VideoClip> clips;
	public EditCallbacks callbacks;
	/**
	 * Maps a view id to its view; emptied in onDestroyView.
	 */
	public HashMap viewCache;
    /**
     * The cast throws ClassCastException at attach if the host does not implement EditCallbacks.
     */
    @Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		callbacks = (EditCallbacks) context;
	}

	public Context context;

	/**
	 * Passed to every FrameSaveTask, and used to post the mode-1 restore runnable.
	 */
	public final MessageHandler messageHandler = new MessageHandler(this);

	/**
	 * Host actions; onClick maps each toolbar button to one of these methods.
	 */
	public interface EditCallbacks {
		void onEditConfirm();
		void onEditSticker(GifStickerView view);
		void onDeleteSticker(GifStickerView view);
    void onAddText();
    void onAddSticker();
    void onAddAnimation();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// Pixels for one second of video on the timeline.
		int oneUs = DensityUtils.dpToPx(20);

		// Example: if 20 dp is 60 px and totalDuration is 12500 ms, the range is 60 × 12.5 = 750
		// px.
		int rangeWidth = (int) (1f * oneUs * (VideoClip.totalDuration / 1000f));

		progressView = rootView.findViewById(R.id.rv_sticker_trim);
		progressView.setLayoutManager(new New_ProgressLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
		// The list's item count is set later by refreshTimeline through setItemCount.
		adapter = new VideoThumbAdapter(context, 0);

		progressView.setAdapter(adapter);

		progressView.setScrollPanelLeft(DensityUtils.dpToPx(40));
		progressView.setScrollPanelRight(DensityUtils.dpToPx(120));
		progressView.initViews();
		progressView.setRangeWidth(rangeWidth);
		progressView.setmDuration(VideoClip.totalDuration);
		// The decoration also stores the thumbnail count; refreshTimeline keeps it in sync.
		spacingDecoration = new ThumbnailSpacingDecoration(screenWidth / 2, countThumbnails());
		spacingDecoration.endSpacing = screenWidth / 2;
		spacingDecoration.startSpacing = screenWidth / 2;
		progressView.addItemDecoration(spacingDecoration);
		((ImageView) findCachedView(R.id.iv_sticker_edit_confirm)).setOnClickListener(this);
		((LinearLayout)findCachedView(R.id.rl_addanimate)).setOnClickListener(this);
		((LinearLayout)findCachedView(R.id.rl_addsticker)).setOnClickListener(this);
		((LinearLayout)findCachedView(R.id.rl_addtext)).setOnClickListener(this);
		((LinearLayout)findCachedView(R.id.rl_delete)).setOnClickListener(this);
		((LinearLayout)findCachedView(R.id.rl_edit)).setOnClickListener(this);

		progressView.setProgressRecyclerViewListener(this);
		// Saved stickers are restored only when EditorState.isDraft is set and at least one label,
		// image, text or shape index is positive. Looping waits 1100 ms instead of 1000 ms.
		if (EditorState.isDraft) {
			long delayMills = EditorState.isLooping ? 1100 : 1000;
			if (EditorState.labelIndex > 0 ||
					EditorState.imageIndex > 0 ||
					EditorState.textIndex > 0 ||
					EditorState.shapeIndex > 0) {
				Activity act = getActivity();
				if (act != null) {
					Window window = act.getWindow();
					if (window != null) {
						View decor = window.getDecorView();
						if (decor != null) {
							// Posted on the decor view so it runs on the UI thread; it is skipped
							// if the activity or its window is gone.
							decor.postDelayed(new StickerRestoreRunnable(this, 0), delayMills);
						}
					}
				}

			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated once and reused when the fragment's view is recreated, so fields
		// bound in onActivityCreated keep pointing at the same views.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.new_fragment_sticker_edit, null);
		}
		return rootView;
	}

	/**
	 * Rebuilds one width per thumbnail: each full 3 s slot is 3 × 20 dp and the last partial slot
	 * is proportional. Example with 20 dp = 60 px: a 7500 ms clip gives 3 thumbs of 180, 180 and
	 * 90 px; a 2000 ms clip gives one thumb of 120 px; a 6000 ms clip gives two of 180 px; a 0 ms
	 * clip adds none.
	 */
	public final void refreshTimeline(boolean showBorder) {
		adapter.showBorder = showBorder;
		adapter.items.clear();
		ArrayList<Integer> pxs = new ArrayList<>();
		for (VideoClip clip : clips) {
			long duration = clip.duration;
			// 3000 / 1000 is integer division, giving exactly 3.
			int widthPerThumb = 3000 / 1000 * DensityUtils.dpToPx(20);
			int count = (int) (duration * 1f / 3000);
			if (duration % 3000 != 0) {
				count++;
			}
			for (int i = 0; i < count; i++) {
				if (duration < 3000) {
					pxs.add((int) ((duration - 0) / 1000f * DensityUtils.dpToPx(20)));
				} else {
					if (i == count - 1) {
						// 3000f makes the division floating point, so a 1500 ms remainder becomes
						// 1.5 × 20 dp instead of being truncated.
						pxs.add((int) ((duration - 3000f * i) / 1000 * DensityUtils.dpToPx(20)));
					} else {
						pxs.add(widthPerThumb);
					}
				}
			}
		}
		adapter.thumbWidths = pxs;
		// The item count must match the number of widths in thumbWidths.
		adapter.setItemCount(countThumbnails());
		spacingDecoration.thumbnailCount = countThumbnails();
		String commonPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
				File.separator + "DCIM" + File.separator + "Ralvevel - Video editor";
		String tmpPath = commonPath + File.separator + "tempPics";

		// FrameSaveTask extends Thread and reads New_VideoEditActivity.videoBeanList rather than
		// clips.
		Thread thread = new FrameSaveTask(context, 50, 50, messageHandler,
				New_VideoEditActivity.videoBeanList, tmpPath, 0);
		// If start throws, the user sees a toast and the timeline update below still runs.
		try {
			thread.start();
		} catch (Exception e) {
			Toast.makeText(context, "Url is invalid", Toast.LENGTH_SHORT).show();
		}
		// Recomputed from the current totalDuration, because clips may have changed since
		// onActivityCreated.
		int oneUs = DensityUtils.dpToPx(20);
		int rangeWidth = (int) (1f * oneUs * (VideoClip.totalDuration / 1000f));
		if (progressView != null) {
			progressView.setRangeWidth(rangeWidth);
			if (progressView != null) {
				progressView.setmDuration(VideoClip.totalDuration);
			}

			if (progressView != null) {
				// Runs after the new duration is set, so stickers past the new end are trimmed
				// against it.
				progressView.trimBubblesAfterEnd();
			}
		}
	}

	public View findCachedView(int id) {
		// Lookups go through getView(), so null comes back until the fragment has a view. Null results are
		// stored, but the next call looks them up again because get also returns null for them.
		if (viewCache == null) viewCache = new HashMap();
		View view = (View) viewCache.get(id);
		if (view == null) {
			if (getView() == null) return null;
			view = getView().findViewById(id);
			viewCache.put(id, view);
		}
		return view;
	}

	/**
	 * While the timeline is being dragged or is settling, the progress position is left alone and
	 * only the buttons are refreshed. A failure in updateProgress still lets the buttons update; a
	 * failure in the button updates is swallowed by the outer catch.
	 */
	public final void scrollProgressTo(int millis, boolean mayRightBlank, boolean fromSeek) {
		try {
			if (progressView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING || progressView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
				updateEditButtons();
				updateDeleteButtons();
				return;
			}
			try {
				progressView.updateProgress(millis, mayRightBlank, fromSeek);
			} catch (Exception e) {
			}
			updateEditButtons();
			updateDeleteButtons();
		} catch (Exception e) {

		}
	}

	/**
	 * Finds the handle whose sticker is bubble and copies the sticker's current bitmap into the
	 * handle image. The bubble layout is refreshed even when no handle matches.
	 */
	public final void refreshBubble(GifStickerView bubble) {
		New_ProgressRecyclerView progressView = StickerEditFragment.this.progressView;
		for (int m = 0; m < progressView.bubbleList.size(); m++) {
			New_BubbleHandleView prog= progressView.bubbleList.get(m);
			// At most one handle is updated; the loop stops at the first match.
			if (prog.getBaseImageView().equals(bubble)) {
				prog.imageView.setImageBitmap(prog.baseImageView.getBitmap());
				progressView.requestLayout();
				progressView.invalidate();
				break;
			}
		}
		progressView.refreshBubbleLayout();
	}

	/**
	 * Example: durations of 7500, 6000 and 0 ms give 3 + 2 + 0 = 5 thumbnails.
	 */
	public final int countThumbnails() {
		int total = 0;
		for (VideoClip clip : New_VideoEditActivity.videoBeanList) {
			long duration = clip.duration;

			// one thumbnail for every started 3 seconds of a clip
			int count = (int) (duration * 1f / 3000);
			if (duration % 3000 != 0) {
				count++;
			}
			total += count;
		}
		return total;
	}

	/**
	 * Thumbnail bitmaps are released with the fragment, not with its view, since rootView is
	 * reused.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.recycleBitmaps();
		}
	}

	/**
	 * Cached views are dropped with the view; findCachedView looks them up again afterwards.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (viewCache != null) {
			viewCache.clear();
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		int size = 0;
		for (VideoClip bean : New_VideoEditActivity.videoBeanList) {
			if (!bean.skipped) {
				size += 1;
			}
		}
		// Only clips whose skipped flag is false are counted.
		progressView.setVideoBeanListSize(size);
	}

	/**
	 * Playback is paused before the seek so the player stays on the scrolled frame.
	 */
	@Override
	public void onScrolled(int rawProgress, int rawOffset, long timeUs) {
		playerControl.getPlayer().setPlayWhenReady(false);
		playerControl.seekToPosition(timeUs);
	}

	/**
	 * Clears edit mode on every sticker, then marks the panel's sticker as edited and raises it
	 * above the others.
	 */
	@Override
	public void onBubbleSelected(New_BubbleHandleView panel) {
		for (GifStickerView bubble : bubbles) {
			bubble.setInEdit(false);
		}
		selectedBubble = panel.getBaseImageView();
		GifStickerView base = panel.getBaseImageView();
		if (base != null) {
			base.setInEdit(true);
		}
		if (selectedBubble != null) {
			selectedBubble.bringToFront();
		}
		updateEditButtons();
		updateDeleteButtons();
	}

	/**
	 * true shows the "on" icons with white labels; false shows the "off" icons with #4c4c4c
	 * labels. Each view is null-checked because findCachedView returns null while there is no
	 * view.
	 */
	@Override
	public void onSelectionChanged(Boolean enabled) {
		if (enabled) {
			ImageView animEdit = (ImageView) findCachedView(R.id.iv_edit_anim);
			if (animEdit != null) {
				animEdit.setImageResource(R.drawable.new_ic_anim_edit);
			}
			TextView animLabel = (TextView) findCachedView(R.id.tv_edit_anim);
			if (animLabel != null) {
				animLabel.setTextColor(Color.parseColor("#ffffff"));
			}
			ImageView delIcon = (ImageView) findCachedView(R.id.iv_delete);
			if (delIcon != null) {
				delIcon.setImageResource(R.drawable.new_ic_delete_animate_on);
			}
			TextView delLabel = (TextView) findCachedView(R.id.tv_delete);
			if (delLabel != null) {
				delLabel.setTextColor(Color.parseColor("#ffffff"));
			}
		} else {
			ImageView animEdit = (ImageView) findCachedView(R.id.iv_edit_anim);
			if (animEdit != null) {
				animEdit.setImageResource(R.drawable.new_ic_anim_edit_off);
			}
			TextView animLabel = (TextView) findCachedView(R.id.tv_edit_anim);
			if (animLabel != null) {
				animLabel.setTextColor(Color.parseColor("#4c4c4c"));
			}
			ImageView delIcon = (ImageView) findCachedView(R.id.iv_delete);
			if (delIcon != null) {
				delIcon.setImageResource(R.drawable.new_ic_delete_animate_off);
			}
			TextView delLabel = (TextView) findCachedView(R.id.tv_delete);
			if (delLabel != null) {
				delLabel.setTextColor(Color.parseColor("#4c4c4c"));
			}
		}
	}

	/**
	 * Unlike onSelectionChanged, there are no null checks here, so the fragment's view must exist
	 * when this is called.
	 */
	public final void updateEditButtons() {
		if (selectedBubble != null && selectedBubble !=null && !selectedBubble.ready) {
			ImageView animEdit = (ImageView) findCachedView(R.id.iv_edit_anim);
			animEdit.setImageResource(R.drawable.new_ic_anim_edit);
			TextView animLabel = (TextView) findCachedView(R.id.tv_edit_anim);
			animLabel.setTextColor(Color.parseColor("#ffffff"));
		} else {
			ImageView animEdit = (ImageView) findCachedView(R.id.iv_edit_anim);
			animEdit.setImageResource(R.drawable.new_ic_anim_edit_off);
			TextView animLabel = (TextView) findCachedView(R.id.tv_edit_anim);
			animLabel.setTextColor(Color.parseColor("#4c4c4c"));
		}
	}

	public final void updateDeleteButtons() {
		if (selectedBubble != null && selectedBubble !=null && !selectedBubble.ready) {
			ImageView delIcon = (ImageView) findCachedView(R.id.iv_delete);
			delIcon.setImageResource(R.drawable.new_ic_delete_animate_on);
			TextView delLabel = (TextView) findCachedView(R.id.tv_delete);
			delLabel.setTextColor(Color.parseColor("#ffffff"));
		} else {
			ImageView delIcon = (ImageView) findCachedView(R.id.iv_delete);
			delIcon.setImageResource(R.drawable.new_ic_delete_animate_off);
			TextView delLabel = (TextView) findCachedView(R.id.tv_delete);
			delLabel.setTextColor(Color.parseColor("#4c4c4c"));
		}
	}


	@Override
	public void onHiddenChanged(boolean hidden) {
		// Playback is paused each time the fragment is shown.
		if (!hidden) {
			playerControl.getPlayer().setPlayWhenReady(false);
			MessageHandler handler = messageHandler;
			StickerRestoreRunnable action = new StickerRestoreRunnable(this, 1);
			// Mode 1 of the restore runnable is posted 50 ms later on messageHandler.
			handler.postDelayed(action, 50);
		}
	}

	/**
	 * Both the start and end times of the panel's sticker are updated from one move event.
	 */
	@Override
	public void onScrollPlanMove(New_BubbleHandleView bubble, int startTimeUs, int endTimeUs) {
		TimeLog.logTimed("onScrollPanelMove startTime = ", startTimeUs, TAG);
		TimeLog.logTimed("onScrollPanelMove endTime = ", endTimeUs, TAG);

		if (bubble != null) {
			GifStickerView base = bubble.getBaseImageView();
			if (base != null) {
				base.setStartTime(startTimeUs);
			}
		}

		if (bubble != null) {
			GifStickerView base = bubble.getBaseImageView();
			if (base != null) {
				base.setEndTime(endTimeUs);
			}
		}

	}

	/**
	 * Add buttons call the host directly. Edit and delete need a selected panel and a non-ready
	 * selected sticker. Only the confirm button checks that callbacks is non-null.
	 */
	@Override
	public void onClick(View view) {
		Integer viewId = null;
		if (view != null) {
			viewId = view.getId();
		}
		if (viewId != null && viewId == R.id.rl_addsticker) {
			callbacks.onAddSticker();
		} else if (viewId != null && viewId == R.id.rl_addtext) {
			callbacks.onAddText();
		} else if (viewId != null && viewId == R.id.rl_addanimate) {
			callbacks.onAddAnimation();
		} else if (viewId != null && viewId == R.id.rl_edit) {
			if (progressView.panelSelected) {
				if (selectedBubble != null && selectedBubble !=null && !selectedBubble.ready) {
					callbacks.onEditSticker(selectedBubble);
				}
			}
		} else if (viewId != null && viewId == R.id.rl_delete) {
			if (progressView.panelSelected) {
				if (selectedBubble != null && selectedBubble !=null && !this.selectedBubble.ready) {
					callbacks.onDeleteSticker(this.selectedBubble);
					// The scroll panel bounds are zeroed after a delete and the view is laid out
					// and redrawn.
					progressView.scrollPanelRight = 0;
					progressView.scrollPanelLeft = 0;
					progressView.requestLayout();
					progressView.invalidate();
				}
			}
		} else if (viewId != null && viewId == R.id.iv_sticker_edit_confirm) {
			if (callbacks != null) {
				callbacks.onEditConfirm();
			}
		}
	}

	/**
	 * Dragging the left handle moves only the sticker's start time.
	 */
	@Override
	public void onLeftHandleMove(New_BubbleHandleView bubble, int time) {
		if (bubble != null) {
			GifStickerView base = bubble.getBaseImageView();
			if (base != null) {
				base.setStartTime(time);
			}
		}
	}

	/**
	 * Dragging the right handle moves only the sticker's end time.
	 */
	@Override
	public void onRightHandleMove(New_BubbleHandleView bubble, int time) {
		if (bubble != null) {
			GifStickerView base = bubble.getBaseImageView();
			if (base != null) {
				base.setEndTime(time);
			}
		}
	}
}
