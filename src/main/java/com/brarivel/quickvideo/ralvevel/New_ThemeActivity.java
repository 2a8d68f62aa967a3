/*
 * Lists a fixed set of themes in a two-column grid. Each adapter position indexes four parallel
 * arrays of titles, icons, video URLs and JSON URLs. A tap opens the theme preview with that
 * position's title and both URLs, and the back key or back button leaves with the exit animation.
 */
package com.brarivel.quickvideo.ralvevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import editor.BackClickListener;

public class New_ThemeActivity extends base.BaseActivity {

    public LinearLayout backButton;
    public RecyclerView themeList;
    public ThemeAdapter adapter;
    /**
     * Set to this activity in onCreate; the adapter inflates rows and builds intents with it, so
     * it must be set before the adapter binds.
     */
    public Context context;

    /**
     * Base address of the theme server. The system property "theme.server.url" points it at another
     * machine (runs and tests use a server on this machine).
     */
    public String serverUrl = System.getProperty("theme.server.url", "http://203.0.113.10");

    /**
     * Field initializers run in order, so serverUrl is set before these URLs are built; a change
     * to the system property after construction does not reach them.
     */
    public String[] jsonUrls = {serverUrl + "/video_editor/theme/json/lets_fly.json",
            serverUrl + "/video_editor/theme/json/lets_sport.json",
            serverUrl + "/video_editor/theme/json/go_head.json",
            serverUrl + "/video_editor/theme/json/cheer.json",
            serverUrl + "/video_editor/theme/json/so_cool.json"};
    public String[] videoUrls = {serverUrl + "/video_editor/theme/video/lets_fly.mp4",
            serverUrl + "/video_editor/theme/video/lets_sport.mp4",
            serverUrl + "/video_editor/theme/video/go_head.mp4",
            serverUrl + "/video_editor/theme/video/cheer.mp4",
            serverUrl + "/video_editor/theme/video/so_cool.mp4"};
    /**
     * The four arrays are parallel and must keep the same length and order; getItemCount uses
     * titles.length, so a shorter array throws on bind.
     */
    public int[] iconIds = {R.drawable.ic_theme_lets_fly, R.drawable.ic_theme_lets_sport, R.drawable.ic_theme_go_head,
            R.drawable.ic_theme_cheer, R.drawable.ic_theme_so_cool};
    public String[] titles = {"Lets fly", "Lets sport", "Go head", "Cheer", "So cool"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_theme);
        context = this;
        backButton = (LinearLayout) findViewById(R.id.new_back_up);
        themeList = (RecyclerView) findViewById(R.id.theme_list);
        adapter = new ThemeAdapter();
        // Two columns, vertical: the five themes fill rows of 2, 2 and 1.
        themeList.setLayoutManager(new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false));
        themeList.setAdapter(adapter);
        backButton.setOnClickListener(new BackClickListener(this));
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                this.finish();
                this.overridePendingTransition(0, R.anim.activity_out);
                return true;
            }
            default: {
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    public class ThemeAdapter extends RecyclerView.Adapter<New_ThemeActivity.ThemeViewHolder> {

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated against parent to get its layout params, but not attached,
            // because RecyclerView adds the view itself.
            return new New_ThemeActivity.ThemeViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.new_theme_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ThemeViewHolder holder, final int position) {
            holder.icon.setImageResource(iconIds[position]);
            holder.titleView.setText(titles[position]);
            // A new listener replaces the old one on each bind; position is fixed at bind time,
            // which holds here because the list never changes.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, New_ThemePreviewActivity.class);
                    intent.putExtra("theme_title", titles[position]);
                    intent.putExtra("theme_video_url", videoUrls[position]);
                    intent.putExtra("theme_json_url", jsonUrls[position]);
                    startActivity(intent);
                    // Only the entering screen is animated; this one has no exit animation.
                    overridePendingTransition(R.anim.activity_in, 0);
                }
            });
        }

        @Override
        public int getItemCount() {
            return titles.length;
        }
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout itemLayout;
        public ImageView icon;
        public TextView titleView;

        /**
         * The three views are found once per holder and reused on every bind.
         */
        public ThemeViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.theme_item);
            icon = (ImageView) itemView.findViewById(R.id.theme_icon);
            titleView = (TextView) itemView.findViewById(R.id.theme_title);
        }
    }
}
