/*
 * Shows a horizontal list of `TransferItem` choices and marks one as selected. A tap makes that
 * row the selection, logs an analytics event and saves its label in the default shared
 * preferences. It then rebuilds the presenter's movie with the item's `transferType` and prepares
 * the player again. `selectedIndex` is shared between binding and clicking, and each click calls
 * `notifyDataSetChanged` so every check mark is redrawn. The back button runs `hide()` and, for a
 * `DemoActivity` host, makes its `bottomView` visible again.
 */
package com.ralrorex.synorio.sample.widget;

import android.animation.Animator;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import movie.Movie;
import movie.MovieFactory;
import movie.MoviePlayer;
import presenter.DemoPresenter;
import presenter.PlayerListener;
import app.progress.SpacingItemDecoration;
import ui.TransferItem;
import app.music.UiInflater;

import com.hw.synorio.sample.DemoActivity;
import com.brarivel.quickvideo.ralvevel.R;

import java.util.ArrayList;
import java.util.List;

public class MovieTransferView extends RelativeLayout {
    public RecyclerView.Adapter adapter;
    public List<TransferItem> items = new ArrayList<>();
    /**
     * Starts at 0, so the first row shows the check until a tap. `setItemList` does not reset it,
     * so after a shorter list arrives it can point past the end, and then no row is checked.
     */
    public int selectedIndex = 0;
    public RecyclerView recyclerView;
    public TransferListener transferListener;

    public MovieTransferView(Context _context, AttributeSet _attr) {
        super(_context, _attr);
    }

    @Override // android.view.View
    public void onFinishInflate() {
        super.onFinishInflate();
        ((ImageView) findViewById(R.id.ib_transfer_back)).setOnClickListener(new OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // The bottom bar is restored at once, while the hide animation is still running.
                MovieTransferView.this.hide();
                if (MovieTransferView.this.getContext() instanceof DemoActivity) {
                    ((DemoActivity) MovieTransferView.this.getContext()).bottomView.setVisibility(View.VISIBLE);
                }
            }
        });
        this.recyclerView = (RecyclerView) findViewById(R.id.new_recyclerview);
        // The holder is an empty anonymous subclass, so each bind looks up its child views again
        // from `itemView`.
        this.adapter = new RecyclerView.Adapter() {
            @Override // androidx.recyclerview.widget.RecyclerView.Adapter
            public int getItemCount() {
                return MovieTransferView.this.items.size();
            }

            @Override // androidx.recyclerview.widget.RecyclerView.Adapter
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup _parent, int _viewType) {
                View view = UiInflater.inflate(_parent, R.layout.new_demo_transfer_item, _parent, false);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override // androidx.recyclerview.widget.RecyclerView.Adapter
            public void onBindViewHolder(RecyclerView.ViewHolder _holder, int _position) {
                final TransferItem item = MovieTransferView.this.items.get(_position);
                AppCompatImageView iconImage = (AppCompatImageView) _holder.itemView.findViewById(R.id.transfer_img);
                TextView textView = (TextView) _holder.itemView.findViewById(R.id.transfer_txt);
                ImageView itemCheck = (ImageView) _holder.itemView.findViewById(R.id.transfer_check);
                // Rows are recycled, so the check visibility is set on every bind.
                itemCheck.setVisibility(MovieTransferView.this.selectedIndex == _position ? View.VISIBLE : View.GONE);
                iconImage.setImageResource(item.iconRes);
                textView.setText(item.label);
                _holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View view) {
                        // This is the position captured when the row was bound. The full rebind at
                        // the end of the click refreshes it for every row.
                        MovieTransferView.this.selectedIndex = _position;
                        if (MovieTransferView.this.transferListener != null) {
                            // The listener must be a `DemoPresenter` whose host is a
                            // `DemoActivity`, because both are cast here.
                            DemoPresenter presenter = (DemoPresenter) MovieTransferView.this.transferListener;
                            Analytics.logEvent((DemoActivity) presenter.host, "slideshow_click_transfer", item.label);
                            PreferenceManager.getDefaultSharedPreferences((DemoActivity) presenter.host).edit()
                                    .putString("transfer_item_name", item.label).apply();
                            presenter.transferType = item.transferType;
                            presenter.player.stop();
                            // The right side is evaluated first, so `MovieFactory` gets the old
                            // movie's source before `presenter.movie` is overwritten with the new
                            // movie.
                            Movie movie = presenter.movie = MovieFactory.create(presenter.movie.source, presenter.transferType);
                            presenter.player.setMovie(movie);
                            // Music is set again on the player only when the presenter holds
                            // audio; otherwise the new movie gets none.
                            if (presenter.audio != null) {
                                presenter.player.setMusic((DemoActivity) presenter.host, presenter.audio);
                                Log.e("audio  ", "jjj " + presenter.audio);
                            }
                            MoviePlayer player = presenter.player;
                            // A new `PlayerListener` replaces the old one before `prepare()` is
                            // called.
                            player.listener = new PlayerListener(presenter);
                            player.prepare();
                        }
                        // This runs even without a listener, so the check mark moves to the tapped
                        // row either way.
                        MovieTransferView.this.adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.demo_menu_item_space)));
    }

    /**
     * Animates over 400 ms to alpha 0, moving down by the view's height at the moment of the call.
     */
    public void hide() {
        // The view becomes GONE only when the animation ends. If the animation is cancelled,
        // the view stays visible at its faded state.
        animate().setDuration(400L).alpha(0.0f).translationY((float) getHeight()).setListener(new Animator.AnimatorListener() {
            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationStart(Animator _animation) {
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator _animation) {
                // Alpha and `translationY` are left at their end values, so showing the view again
                // also needs them reset.
                MovieTransferView.this.setVisibility(View.GONE);
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationCancel(Animator _animation) {
            }

            @Override // android.animation.Animator.AnimatorListener
            public void onAnimationRepeat(Animator _animation) {
            }
        }).start();
    }

    /**
     * Null is ignored and the current items stay; an empty list clears the rows.
     */
    public void setItemList(List<TransferItem> _items) {
        if (_items == null) {
            return;
        }
        this.items.clear();
        this.items.addAll(_items);
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public void setTransferCallback(TransferListener _transferListener) {
        this.transferListener = _transferListener;
    }

    public interface TransferListener {
    }
}
