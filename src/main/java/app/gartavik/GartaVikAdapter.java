/*
 * Feeds the filter store list. Each row shows one group from the model with a background image,
 * labels and one of three states: free badge, running download animation or apply button. The
 * state comes from filterCounts and from each item's selected and downloaded flags. filterCounts
 * is loaded from preferences at construction and set by the download callback; the click listeners
 * change the flags. onBindViewHolder derives the state from these on every bind and attaches fresh
 * listeners that point back here. downloadQueue holds groups whose fetch is pending, so reattached
 * rows can restart their animation.
 */
package app.gartavik;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.filter6.FilterGroupInfo;
import app.filter6.GartaVikModel;
import app.music.UiInflater;
import com.camera.function.main.GartaVik.RecyclingTransitionView;
import com.brarivel.quickvideo.ralvevel.R;

import java.util.ArrayList;

public class GartaVikAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * An empty marker type; the click listeners cast whatever is stored in listener to
	 * GartaVikActivity.AdapterListener to reach the activity.
	 */
	public interface GartaVikListener {
	}

	public Context context;
	public ArrayList<FilterGroupInfo> items;
	public ArrayList<FilterGroupInfo> downloadQueue;
	public Typeface typeface;
	public String fontPath = "fonts/Roboto-Regular.ttf";
	/**
	 * Eight drawables read as groupImages[position] on bind, so bound positions must stay below 8.
	 */
	public int[] groupImages = new int[] {R.drawable.new_filter_store_portrait_b, R.drawable.new_filter_store_portrait_beauty, R.drawable.new_filter_store_seaside_a, R.drawable.new_filter_store_foodie_a, R.drawable.new_filter_store_stillife_c, R.drawable.new_filter_store_architecture_m, R.drawable.new_filter_store_outside_v, R.drawable.new_filter_store_outside_season};
	/**
	 * One slot per row position, where 1 means the group's package is present. Its order matches
	 * groupImages and the eight keys read in the constructor.
	 */
	public int[] filterCounts = new int[8];
	/**
	 * When false, rows never show the download animation on bind or reattach.
	 */
	public boolean animationsEnabled = true;
	public GartaVikListener listener;

	public class BannerViewHolder extends RecyclerView.ViewHolder {
		public BannerViewHolder(View convertView) {
			super(convertView);
			ImageView mainImage = (ImageView) convertView.findViewById(R.id.banner);
			TextView classLabel = (TextView) convertView.findViewById(R.id.group_class);
		}
	}

	public class GroupViewHolder extends RecyclerView.ViewHolder {
		public ImageView background;
		public TextView classLabel;
		public TextView nameLabel;
		public TextView sizeLabel;
		public RecyclingTransitionView downloadView;
		public ImageView freeBadge;
		public ImageView applyButton;

		public GroupViewHolder(View convertView) {
			super(convertView);
			this.background = (ImageView) convertView.findViewById(R.id.new_background);
			this.classLabel = (TextView) convertView.findViewById(R.id.tv_filter_group_class);
			this.nameLabel = (TextView) convertView.findViewById(R.id.tv_filter_group_name);
			this.sizeLabel = (TextView) convertView.findViewById(R.id.tv_filter_group_size);
			this.downloadView = (RecyclingTransitionView) convertView.findViewById(R.id.download);
			this.freeBadge = (ImageView) convertView.findViewById(R.id.free);
			this.applyButton = (ImageView) convertView.findViewById(R.id.apply);
			// The shared typeface, created once in the constructor, is applied to all three labels
			// of each holder.
			this.classLabel.setTypeface(GartaVikAdapter.this.typeface);
			this.nameLabel.setTypeface(GartaVikAdapter.this.typeface);
			this.sizeLabel.setTypeface(GartaVikAdapter.this.typeface);
		}
	}

	public GartaVikAdapter(Context context, GartaVikModel gartaVikModel) {
		this.context = context;
		// createFromAsset throws when the font file is not among the assets.
		this.typeface = Typeface.createFromAsset(context.getAssets(), this.fontPath);
		// The model's own list is kept, not a copy, so changes to it show up in this adapter.
		this.items = gartaVikModel.filterGroups;
		this.downloadQueue = new ArrayList<>();
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(context);
		// Each slot reads a fixed key and defaults to 0 when the key was never written.
		this.filterCounts[0] = setting.getInt("portrait_b", 0);
		this.filterCounts[1] = setting.getInt("portrait_m", 0);
		this.filterCounts[2] = setting.getInt("seaside_a", 0);
		this.filterCounts[3] = setting.getInt("foodie_a", 0);
		this.filterCounts[4] = setting.getInt("stilllife_c", 0);
		this.filterCounts[5] = setting.getInt("architecture_m", 0);
		this.filterCounts[6] = setting.getInt("outside_v", 0);
		this.filterCounts[7] = setting.getInt("season", 0);
		// A group whose package is in (count 1) is the selected one: it shows its apply button.
		for (int i = 0; this.items != null && i < this.items.size() && i < this.filterCounts.length; i++) {
			// Every group in range has selected overwritten, so a true left on the model is
			// cleared when its count is 0. Five items set only slots 0 to 4.
			this.items.get(i).selected = this.filterCounts[i] == 1;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Every row reports type 1, so onCreateViewHolder builds a GroupViewHolder each time.
		return 1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 0) {
			return new BannerViewHolder(UiInflater.inflate(parent, R.layout.item_filter_shop_banner, parent, false));
		}
		return new GroupViewHolder(UiInflater.inflate(parent, R.layout.new_item_filter_shop_group, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because every holder is built as a GroupViewHolder.
		GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
		if (this.items == null || this.items.size() == 0) {
			return;
		}

		FilterGroupInfo item = this.items.get(position);
		groupViewHolder.downloadView.setTag(position);
		groupViewHolder.background.setImageResource(this.groupImages[position]);
		groupViewHolder.classLabel.setText(item.filterClass);
		groupViewHolder.nameLabel.setText(item.filterGroupSubclass);
		groupViewHolder.sizeLabel.setText("(" + item.size + ")");
		groupViewHolder.freeBadge.setImageResource(R.drawable.selector_filter_store_free);

		// This first choice is redone by the block below, whose result wins. Take count 1 with
		// selected false and downloaded false: the apply button is shown, then replaced by the
		// free badge.
		if (this.filterCounts[position] == 1) {
			showApplyButton(groupViewHolder);
		} else {
			resetToFree(groupViewHolder);
		}

		// With downloaded set and animations on, the row animates. Otherwise selected alone picks
		// the apply button or the free badge.
		if (!item.downloaded || !this.animationsEnabled) {

			if (item.selected) {
				showApplyButton(groupViewHolder);
			} else {
				resetToFree(groupViewHolder);
			}
		} else {
			startDownloadAnimation(groupViewHolder);
		}

		// New listeners replace the old ones on each bind, so clicks always act on the row's
		// current item and position.
		groupViewHolder.applyButton.setOnClickListener(new FilterItemClickListener(this, position, item));
		groupViewHolder.background.setOnClickListener(new FilterGroupClickListener(this, item, position, groupViewHolder));
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		// With no pending fetch there is nothing to restart, so the lookup is skipped.
		if (this.downloadQueue.size() == 0) {
			return;
		}

		// The position is read from the holder, because a recycled holder may show a different row
		// than when it was first created.
		int position = holder.getAdapterPosition();
		FilterGroupInfo item = this.items.get(position);
		if (item != null) {
			GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
			// Only rows with a pending fetch, while animations are enabled, restart; others keep
			// what their bind set.
			if (item.downloaded && this.animationsEnabled) {
				startDownloadAnimation(groupViewHolder);
			}
		}
	}

	/**
	 * Both animations are cleared before the view is hidden, so no hidden view keeps animating.
	 */
	public final void resetToFree(GroupViewHolder viewHolder) {
		viewHolder.freeBadge.setVisibility(View.VISIBLE);
		viewHolder.downloadView.firstView.clearAnimation();
		viewHolder.downloadView.secondView.clearAnimation();
		viewHolder.downloadView.setVisibility(View.GONE);
		viewHolder.applyButton.setVisibility(View.GONE);
	}

	public void startDownloadAnimation(GroupViewHolder viewHolder) {
		viewHolder.freeBadge.setVisibility(View.GONE);
		viewHolder.downloadView.setVisibility(View.VISIBLE);
		// startAnimation replaces any running animation, so calling this again restarts both from
		// the beginning.
		viewHolder.downloadView.firstView.startAnimation(viewHolder.downloadView.firstAnimation);
		viewHolder.downloadView.secondView.startAnimation(viewHolder.downloadView.secondAnimation);
		viewHolder.applyButton.setVisibility(View.GONE);
	}

	/**
	 * Same clearing as resetToFree; only the badge and button visibilities differ.
	 */
	public final void showApplyButton(GroupViewHolder viewHolder) {
		viewHolder.freeBadge.setVisibility(View.GONE);
		viewHolder.downloadView.firstView.clearAnimation();
		viewHolder.downloadView.secondView.clearAnimation();
		viewHolder.downloadView.setVisibility(View.GONE);
		viewHolder.applyButton.setVisibility(View.VISIBLE);
	}

	@Override
	public int getItemCount() {
		// A null list reports zero rows, so onBindViewHolder is never called on it.
		return items == null ? 0 : items.size();
	}
}
