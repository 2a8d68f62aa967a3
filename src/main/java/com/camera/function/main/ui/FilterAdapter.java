/*
 * Supplies a RecyclerView with one cell per filter, each showing a thumbnail and a name. The cells
 * come from a base list of filter types, followed by whichever optional groups are switched on in
 * the default shared preferences. loadFilters rebuilds the shown list. In the same group order, it
 * fills two parallel lists of LUT paths and thumbnail paths for the extra groups, and extra
 * filters are bound by indexing those lists at position minus 95. Each bound cell gets a
 * FilterClickListener that carries its position; that listener changes selectedIndex and drives
 * the camera screen through the listener field.
 */
package com.camera.function.main.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

import app.filter5.FilterCatalog;
import app.filter5.FilterType;
import app.filter6.FilterGroupPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class FilterAdapter extends RecyclerView.Adapter {
	public Context context;
	/**
	 * The list passed to the constructor, held by reference; every loadFilters call copies its
	 * entries to the front of filters again.
	 */
	public List<FilterType> baseFilters;
	/**
	 * The list actually shown: base entries first, then each enabled group appended in a fixed
	 * order.
	 */
	public List<FilterType> filters;
	/**
	 * Filled from FilterGroupPaths.getGroupLutPaths for each enabled group; entry i belongs with
	 * lutThumbPaths entry i and with the i-th extra filter in filters.
	 */
	public List<String> lutNames;
	public ArrayList<String> lutThumbPaths;
	/**
	 * Position of the highlighted cell; the constructor starts it at 2, and setSelectedIndex or a
	 * click moves it.
	 */
	public int selectedIndex;
	/**
	 * Read by FilterClickListener at click time, which casts it to PreviewActivityListener to
	 * reach the camera screen; while it is null, a click only moves the highlight.
	 */
	public FilterAdapter.OnFilterSelectedListener listener;

	public Random random;
	
	/**
	 * Each start field records filters.size() just before its group is appended, so it is the
	 * index of that group's first entry. For example, with 95 base entries, portrait_b holding 10
	 * filters and portrait_m on, portraitBStart is 95 and portraitMStart is 105. A disabled group
	 * keeps the field's previous value (0 at first).
	 */
	public int portraitBStart;
	public int portraitMStart;
	public int seasideStart;
	public int foodieStart;
	public int stillLifeStart;
	public int architectureStart;
	public int outsideStart;
	public int seasonStart;

	public FilterAdapter(final Context context, final List<FilterType> filters) {
		selectedIndex = 2;
		random = new Random();
		baseFilters = filters;
		// context must be set before loadFilters, which reads preferences and the files directory
		// through it.
		this.context = context;
		loadFilters();
		random.nextInt(2);
	}

	@Override
	public int getItemCount() {
		// filters is null only before loadFilters has run, which reports an empty list.
		if (filters == null) {
			return 0;
		}
		return filters.size();
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
		// onCreateViewHolder only ever creates FilterViewHolder, so this cast holds.
		FilterViewHolder holder = (FilterViewHolder) viewHolder;
		FilterType type = filters.get(position);

		// The STORE cell shows a fixed drawable; INVISIBLE rather than GONE keeps the name's
		// space, so the cell keeps the same size as the others.
		if (type == FilterType.STORE) {
			if (holder.thumbImage != null) {
				holder.thumbImage.setImageResource(R.drawable.new_ic_filter_store_free);
			}
			if (holder.nameText != null) {
				holder.nameText.setVisibility(View.INVISIBLE);
			}
			if (holder.primeIcon != null) {
				holder.primeIcon.setVisibility(View.GONE);
			}
		} else {
			if (holder.primeIcon != null) {
				holder.primeIcon.setVisibility(View.GONE);
			}
			if (holder.thumbImage != null) {
				// For an extra filter at position 100, the thumbnail comes from lutThumbPaths
				// entry 5.
				if (FilterCatalog.isExtraFilter(type)) {
					// extra (LUT) filters follow the 95 built-in entries
					holder.thumbImage.setImageBitmap(BitmapFactory.decodeFile(lutThumbPaths.get(position - 95)));
				} else {
					// Built-in thumbnails are read from files/thumbs/<lower-case enum name>.jpg;
					// for example, FilterType.NONE reads thumbs/none.jpg. If the file cannot be
					// decoded, decodeFile returns null and the image is cleared.
					File thumbFloder = new File(context.getFilesDir().getAbsolutePath(), "thumbs");
                    holder.thumbImage.setImageBitmap(BitmapFactory
                            .decodeFile(thumbFloder.getAbsolutePath() + File.separator + type.name().toLowerCase() + ".jpg"));
				}
			}
			if (holder.nameText != null) {
				holder.nameText.setVisibility(View.VISIBLE);
				holder.nameText.setText(FilterCatalog.getFilterName(type));
			}
			// The color is set on both branches because recycled holders keep whatever color their
			// previous binding gave them.
			if (position == selectedIndex) {
				if (holder.nameText != null) {
					holder.nameText.setTextColor(context.getResources().getColor(R.color.primary_color));
				}
			} else {
				if (holder.nameText != null) {
					// -1 is the color int 0xFFFFFFFF, opaque white.
					holder.nameText.setTextColor(-1);
				}
			}
		}

		// A new listener is attached on every bind so that it carries this binding's position,
		// since views are recycled across positions.
		if (holder.rootView != null) {
			holder.rootView.setOnClickListener(new FilterClickListener(this, position));
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches item views itself.
		View view = LayoutInflater.from(context).inflate(R.layout.new_filter_item_layout, parent, false);
		FilterViewHolder holder = new FilterViewHolder(view);

		// findViewById returns null when the layout lacks an id, which is why onBindViewHolder
		// null-checks each of these fields.
		holder.thumbImage = view.findViewById(R.id.filter_thumb_image);
		holder.nameText = view.findViewById(R.id.filter_thumb_name);
		holder.rootView = view.findViewById(R.id.filter_root);
		holder.primeIcon = view.findViewById(R.id.prime_icon);
		return holder;
	}

	public void setSelectedIndex(final int index) {
		selectedIndex = index;
		// A full rebind repaints both the old and the new highlighted cell.
		notifyDataSetChanged();
	}

	public String getLutName(final int lutIndex) {
		// lutIndex is a list position minus 95; a value outside lutNames throws
		// IndexOutOfBoundsException.
		return lutNames.get(lutIndex);
	}

	public void loadFilters() {
		// The same list object is reused and cleared rather than replaced, so anything holding
		// filters keeps seeing current contents.
		if (filters == null) {
			filters = new ArrayList<>();
		} else {
			filters.clear();
		}
		filters.addAll(baseFilters);
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// A group counts as enabled only when its int preference equals exactly 1; a missing key
		// reads as 0, which means off.
		int lbOn = pref.getInt("portrait_b", 0);
		int lmOn = pref.getInt("portrait_m", 0);
		int lsOn = pref.getInt("seaside_a", 0);
		int lfOn = pref.getInt("foodie_a", 0);
		int lsl = pref.getInt("stilllife_c", 0);
		int lam = pref.getInt("architecture_m", 0);
		int losv = pref.getInt("outside_v", 0);
		int lseason = pref.getInt("season", 0);
		List<FilterType> lb = null, lm = null, ls = null, lf = null, lsl_ = null, lam_ = null, losv_ = null, lseason_ = null;
		if (lbOn == 1) {
			lb = FilterCatalog.getFiltersForGroup("portrait_b");
		}
		if (lmOn == 1) {
			lm = FilterCatalog.getFiltersForGroup("portrait_m");
		}
		if (lsOn == 1) {
			ls = FilterCatalog.getFiltersForGroup("seaside_a");
		}
		if (lfOn == 1) {
			lf = FilterCatalog.getFiltersForGroup("foodie_a");
		}
		if (lsl == 1) {
			lsl_ = FilterCatalog.getFiltersForGroup("stilllife_c");
		}
		if (lam == 1) {
			lam_ = FilterCatalog.getFiltersForGroup("architecture_m");
		}
		if (losv == 1) {
			losv_ = FilterCatalog.getFiltersForGroup("outside_v");
		}
		if (lseason == 1) {
			lseason_ = FilterCatalog.getFiltersForGroup("season");
		}
		// Groups are appended in this fixed order: portrait_b, portrait_m, seaside_a, foodie_a,
		// stilllife_c, architecture_m, outside_v, season. The path lists built below must follow
		// the same order so that their indexes line up with the extra filters.
		if (lb != null) {
			portraitBStart = filters.size();
			filters.addAll(lb);
		}
		if (lm != null) {
			portraitMStart = filters.size();
			filters.addAll(lm);
		}
		if (ls != null) {
			seasideStart = filters.size();
			filters.addAll(ls);
		}
		if (lf != null) {
			foodieStart = filters.size();
			filters.addAll(lf);
		}
		if (lsl_ != null) {
			stillLifeStart = filters.size();
			filters.addAll(lsl_);
		}
		if (lam_ != null) {
			architectureStart = filters.size();
			filters.addAll(lam_);
		}
		if (losv_ != null) {
			outsideStart = filters.size();
			filters.addAll(losv_);
		}
		if (lseason_ != null) {
			seasonStart = filters.size();
			filters.addAll(lseason_);
		}

		// Fresh lists on each call, so a group switched off since the last load drops its paths.
		lutNames = new ArrayList<>();
		lutThumbPaths = new ArrayList<>();
		File lutFloder = context.getFilesDir();
		String[] lbLutPaths = null, lmLutPaths = null, lsLutPaths = null, lfLutPaths = null, loslPaths = null,
				losaPaths = null, losmPaths = null, losvPaths = null;
		String[] lbThumbPaths = null, lmThumbPaths = null, lsThumbPaths = null, lfThumbPaths = null, loslThumbPaths = null,
				losaThumbPaths = null, losmThumbPaths = null, losvThumbPaths = null;
		// Both path arrays for a group come from the app's files directory and the same group key.
		if (lbOn == 1) {
			lbLutPaths = FilterGroupPaths.getGroupLutPaths(lutFloder.getAbsolutePath(), "portrait_b");
			lbThumbPaths = FilterGroupPaths.getGroupThumbPaths(lutFloder.getAbsolutePath(), "portrait_b");
		}
		if (lmOn == 1) {
			lmLutPaths = FilterGroupPaths.getGroupLutPaths(lutFloder.getAbsolutePath(), "portrait_m");
			lmThumbPaths = FilterGroupPaths.getGroupThumbPaths(lutFloder.getAbsolutePath(), "portrait_m");
		}
		if (lsOn == 1) {
			lsLutPaths = FilterGroupPaths.getGroupLutPaths(lutFloder.getAbsolutePath(), "seaside_a");
			lsThumbPaths = FilterGroupPaths.getGroupThumbPaths(lutFloder.getAbsolutePath(), "seaside_a");
		}
		if (lfOn == 1) {
			lfLutPaths = FilterGroupPaths.getGroupLutPaths(lutFloder.getAbsolutePath(), "foodie_a");
			lfThumbPaths = FilterGroupPaths.getGroupThumbPaths(lutFloder.getAbsolutePath(), "foodie_a");
		}
		if (lsl == 1) {
			loslPaths = FilterGroupPaths.getGroupLutPaths(lutFloder.getAbsolutePath(), "stilllife_c");
			loslThumbPaths = FilterGroupPaths.getGroupThumbPaths(lutFloder.getAbsolutePath(), "stilllife_c");

		}
		if (lam == 1) {
			losaPaths = FilterGroupPaths.getGroupLutPaths(lutFloder.getAbsolutePath(), "architecture_m");
			losaThumbPaths = FilterGroupPaths.getGroupThumbPaths(lutFloder.getAbsolutePath(), "architecture_m");

		}
		if (losv == 1) {
			losvPaths = FilterGroupPaths.getGroupLutPaths(lutFloder.getAbsolutePath(), "outside_v");
			losvThumbPaths = FilterGroupPaths.getGroupThumbPaths(lutFloder.getAbsolutePath(), "outside_v");

		}
		if (lseason == 1) {
			losmPaths = FilterGroupPaths.getGroupLutPaths(lutFloder.getAbsolutePath(), "season");
			losmThumbPaths = FilterGroupPaths.getGroupThumbPaths(lutFloder.getAbsolutePath(), "season");
		}
		// Appended in the same group order as the filters above; note that outside_v paths sit in
		// losv and season paths in losm, and losv is appended before losm.
		if (lbLutPaths !=null){
			Collections.addAll(lutNames, lbLutPaths);
			Collections.addAll(lutThumbPaths, lbThumbPaths);
		}
		if (lmLutPaths !=null){
			Collections.addAll(lutNames, lmLutPaths);
			Collections.addAll(lutThumbPaths, lmThumbPaths);
		}
		if (lsLutPaths !=null){
			Collections.addAll(lutNames, lsLutPaths);
			Collections.addAll(lutThumbPaths, lsThumbPaths);
		}
		if (lfLutPaths !=null){
			Collections.addAll(lutNames, lfLutPaths);
			Collections.addAll(lutThumbPaths, lfThumbPaths);
		}
		if (loslPaths !=null){
			Collections.addAll(lutNames, loslPaths);
			Collections.addAll(lutThumbPaths, loslThumbPaths);
		}
		if (losaPaths !=null){
			Collections.addAll(lutNames, losaPaths);
			Collections.addAll(lutThumbPaths, losaThumbPaths);
		}
		if (losvPaths !=null){
			Collections.addAll(lutNames, losvPaths);
			Collections.addAll(lutThumbPaths, losvThumbPaths);
		}
		if (losmPaths !=null){
			Collections.addAll(lutNames, losmPaths);
			Collections.addAll(lutThumbPaths, losmThumbPaths);
		}


		// Unequal counts mean a group yielded a different number of LUT paths than thumbnails. The
		// exception propagates to the caller, including out of the constructor.
		if (lutNames.size() != lutThumbPaths.size()) {
			throw new RuntimeException("Lut filter count exception!");
		}
	}

	/**
	 * Declares no methods; click handling reaches the camera screen by casting to
	 * PreviewActivityListener.
	 */
	public interface OnFilterSelectedListener {
		
	}

	/**
	 * Its view fields are filled by onCreateViewHolder after construction, not by this
	 * constructor.
	 */
	public class FilterViewHolder extends RecyclerView.ViewHolder {
		public TextView nameText;
		public FrameLayout rootView;
		public ImageView thumbImage;
		public ImageView primeIcon;

		public FilterViewHolder(final View itemView) {
			super(itemView);
		}

	}
}
