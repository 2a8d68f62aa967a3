/*
 * Shows the looping sticker animations as a RecyclerView of icons and marks the one already
 * applied to the sticker. The constructor fills the list with seven cycle effects, whose order
 * fixes each row's position. onCreateViewHolder inflates a row. onBindViewHolder shows the
 * selection circle by comparing the row's effect with the sticker's first animation, then attaches
 * an AnimDurationClickListener holding this adapter and the row position. The sticker and callback
 * fields are public and are assigned from outside the adapter.
 */
package app.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

import java.util.ArrayList;
import java.util.List;

import animation.AnimationItem;
import animation.CycleFadingEffect;
import animation.CycleJumpEffect;
import animation.CyclePenduleEffect;
import animation.CyclePumpingEffect;
import animation.CycleRotateLeftEffect;
import animation.CycleRotateRightEffect;
import animation.CycleWobbleEffect;
import app.editor2.StickerAnimationFragment;
import sticker.GifStickerView;

public class AnimateAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Row order matches insertion order: position 0 is rotate-right and position 6 is fade, and
     * each row's icon comes from its iconResId.
     */
    public List<AnimationItem> animations = new ArrayList<>();
    public List<AnimationItem> slideAnimations = new ArrayList<>();
    /**
     * Reset to -1 at the start of every bind, so it holds only the outcome of the most recent
     * onBindViewHolder call, not a lasting selection.
     */
    public int selectedPosition = 0;
    public GifStickerView sticker;
    public StickerAnimationFragment callback;

    public AnimateAdapter(Context context) {
        this.context = context;
        animations.add(new CycleRotateRightEffect(R.drawable.ic_loop_rotateright));
        animations.add(new CycleRotateLeftEffect(R.drawable.ic_loop_rotateleft));
        animations.add(new CyclePenduleEffect(R.drawable.ic_loop_pendule));
        animations.add(new CycleWobbleEffect(R.drawable.ic_loop_wobble));
        animations.add(new CycleJumpEffect(R.drawable.ic_loop_jump));
        animations.add(new CyclePumpingEffect(R.drawable.ic_loop_scale));
        animations.add(new CycleFadingEffect(R.drawable.ic_loop_fade));
    }

    @Override
    public int getItemCount() {
        return animations.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AnimateViewHolder viewHolder = (AnimateViewHolder) holder;
        // A row is marked only when a sticker is set, its ready flag is false, it has at least one
        // animation, and that first animation equals this row's effect. For example, if the
        // sticker's first animation equals the jump effect, only position 4 shows the circle.
        selectedPosition = -1;
        if (sticker != null && !sticker.ready && sticker.getAnimations().size() > 0 && sticker.getAnimations().get(0).equals(this.animations.get(position))) {
            selectedPosition = position;
        }
        if (selectedPosition == position) {
            viewHolder.circle.setVisibility(View.VISIBLE);
        } else {
            viewHolder.circle.setVisibility(View.INVISIBLE);
        }
        viewHolder.icon.setImageResource(this.animations.get(position).iconResId);
        // A new listener is made on every bind, so it always carries the position of the row's
        // current data.
        viewHolder.container.setOnClickListener(new AnimDurationClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AnimateViewHolder(LayoutInflater.from(this.context).inflate(R.layout.new_sticker_animate_item, parent, false));
    }

    public class AnimateViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public ImageView icon;
        public ImageView circle;

        public AnimateViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.animate_item_layout);
            circle = (ImageView) itemView.findViewById(R.id.animate_circle);
            icon = (ImageView) itemView.findViewById(R.id.animate_icon);
            ImageView prime = (ImageView) itemView.findViewById(R.id.iv_prime);
        }
    }
}
