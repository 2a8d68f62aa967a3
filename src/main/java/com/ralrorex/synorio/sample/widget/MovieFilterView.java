package com.ralrorex.synorio.sample.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.music.UiInflater;
import app.progress.SpacingItemDecoration;
import movie.MovieFilter;
import ui.HideViewListener;

import com.hw.synorio.sample.DemoActivity;
import com.brarivel.quickvideo.ralvevel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal picker of filters, laid out like the transition panel. selectedIndex marks the row
 * that shows a check mark; a tap hands that row's filter to the callback.
 */
public class MovieFilterView extends RelativeLayout {
    public RecyclerView.Adapter adapter;
    public List<FilterItem> items = new ArrayList<>();
    public int selectedIndex = 0;
    public RecyclerView recyclerView;
    public FilterCallback filterCallback;

    public MovieFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class FilterItem {
        public final int iconRes;
        public final String label;
        public final MovieFilter filter;

        public FilterItem(int iconRes, String label, MovieFilter filter) {
            this.iconRes = iconRes;
            this.label = label;
            this.filter = filter;
        }
    }

    public interface FilterCallback {
        void onFilterChanged(MovieFilter filter);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.ib_filter_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
                if (getContext() instanceof DemoActivity) {
                    ((DemoActivity) getContext()).bottomView.setVisibility(VISIBLE);
                }
            }
        });
        recyclerView = findViewById(R.id.new_recyclerview);
        adapter = new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                return items.size();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(UiInflater.inflate(parent, R.layout.new_demo_transfer_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                final FilterItem item = items.get(position);
                ((ImageView) holder.itemView.findViewById(R.id.transfer_img)).setImageResource(item.iconRes);
                ((TextView) holder.itemView.findViewById(R.id.transfer_txt)).setText(item.label);
                holder.itemView.findViewById(R.id.transfer_check).setVisibility(selectedIndex == position ? VISIBLE : GONE);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedIndex = position;
                        if (filterCallback != null) {
                            filterCallback.onFilterChanged(item.filter);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.demo_menu_item_space)));
    }

    /** Slides the panel down by its own height while fading it out, then hides it. */
    public void hide() {
        animate().setDuration(400L).alpha(0.0f).translationY(getHeight()).setListener(new HideViewListener(this)).start();
    }

    public void setItemList(List<FilterItem> list) {
        if (list != null) {
            items.clear();
            items.addAll(list);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setFilterCallback(FilterCallback callback) {
        this.filterCallback = callback;
    }
}
