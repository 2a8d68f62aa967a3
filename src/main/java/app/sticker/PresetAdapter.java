/*
 * Shows the entry and exit animation presets as a row of icons and marks the one currently set on
 * the sticker. inAnimations and outAnimations are parallel lists: index i in each holds a matching
 * pair. Rows are counted and drawn from inAnimations only, so both lists must keep the same length
 * and order. animationMode picks the half being edited: 0 compares against the sticker's animation
 * at index 0, and 1 against index 1. Taps go to AnimateClickListener, which rewrites
 * selectedAnimations, calls listener.applyAnimations and refreshes the list.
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
import animation.AnimationNoneEffect;
import animation.FadeInEffect;
import animation.FadeOutEffect;
import animation.ScaleFadeInBottomToSideEffect;
import animation.ScaleFadeInSideToBottomEffect;
import animation.ScaleFadeOutBottomToSideEffect;
import animation.ScaleFadeOutSideToBottomEffect;
import animation.SlideFadeInBottomToTopEffect;
import animation.SlideFadeInLeftToRightEffect;
import animation.SlideFadeInRightToLeftEffect;
import animation.SlideFadeInTopToBottomEffect;
import animation.SlideFadeOutBottomToTopEffect;
import animation.SlideFadeOutLeftToRightEffect;
import animation.SlideFadeOutRightToLeftEffect;
import animation.SlideFadeOutTopToBottomEffect;
import app.editor2.StickerAnimationFragment;
import sticker.GifStickerView;

public class PresetAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Parallel to outAnimations: both hold 8 entries in matching order, with the none effect at
     * index 0.
     */
    public List<AnimationItem> inAnimations = new ArrayList();
    public List<AnimationItem> outAnimations = new ArrayList();
    /**
     * Laid out as [in, out] by AnimateClickListener and passed whole to the listener.
     */
    public List<AnimationItem> selectedAnimations = new ArrayList();
    /**
     * 0 edits the in animation and 1 the out animation; onBindViewHolder and AnimateClickListener
     * both branch on it.
     */
    public int animationMode = 0;
    /**
     * Recomputed on every bind, starting from -1, so it reflects only the row bound most recently.
     */
    public int selectedPosition = 0;
    public GifStickerView sticker;
    public StickerAnimationFragment listener;

    public PresetAdapter(Context context) {
        new ArrayList<>();
        this.context = context;
        this.inAnimations.add(new AnimationNoneEffect(R.drawable.new_ic_anim_none));
        this.inAnimations.add(new SlideFadeInLeftToRightEffect(R.drawable.ic_slide_l2r));
        this.inAnimations.add(new SlideFadeInRightToLeftEffect(R.drawable.ic_slide_r2l));
        this.inAnimations.add(new SlideFadeInTopToBottomEffect(R.drawable.ic_slide_t2b));
        this.inAnimations.add(new SlideFadeInBottomToTopEffect(R.drawable.ic_slide_b2t));
        this.inAnimations.add(new ScaleFadeInBottomToSideEffect(R.drawable.ic_scale_b2s));
        this.inAnimations.add(new ScaleFadeInSideToBottomEffect(R.drawable.ic_scale_s2b));
        this.inAnimations.add(new FadeInEffect(R.drawable.ic_opacity));
        this.outAnimations.add(new AnimationNoneEffect(R.drawable.new_ic_anim_none));
        this.outAnimations.add(new SlideFadeOutLeftToRightEffect(R.drawable.ic_slide_l2r));
        this.outAnimations.add(new SlideFadeOutRightToLeftEffect(R.drawable.ic_slide_r2l));
        this.outAnimations.add(new SlideFadeOutTopToBottomEffect(R.drawable.ic_slide_t2b));
        this.outAnimations.add(new SlideFadeOutBottomToTopEffect(R.drawable.ic_slide_b2t));
        this.outAnimations.add(new ScaleFadeOutBottomToSideEffect(R.drawable.ic_scale_b2s));
        this.outAnimations.add(new ScaleFadeOutSideToBottomEffect(R.drawable.ic_scale_s2b));
        this.outAnimations.add(new FadeOutEffect(R.drawable.ic_opacity));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PresetViewHolder viewHolder = (PresetViewHolder) holder;
        this.selectedPosition = -1;
        // Marking happens only when a sticker is set and its ready flag is false; otherwise no row
        // shows the circle.
        if (!(this.sticker == null || this.sticker.ready)) {
            if (this.animationMode == 0 && this.sticker.getAnimations().size() > 0) {
                if (this.sticker.getAnimations().get(0).equals(this.inAnimations.get(position))) {
                    this.selectedPosition = position;
                }
            } else if (this.animationMode == 1 && this.sticker.getAnimations().size() > 1) {
                if (this.sticker.getAnimations().get(1).equals(this.outAnimations.get(position))) {
                    this.selectedPosition = position;
                }
            } else if (this.sticker.getAnimations().size() == 0) {
                this.selectedPosition = 0;
            }
        }
        if (this.selectedPosition == position) {
            viewHolder.circle.setVisibility(View.VISIBLE);
        } else {
            viewHolder.circle.setVisibility(View.INVISIBLE);
        }
        // Icons always come from inAnimations. Each out effect here uses the same drawable as its
        // in partner.
        viewHolder.icon.setImageResource(this.inAnimations.get(position).iconResId);
        // The listener holds this adapter, so a tap can read and change its lists and mode.
        viewHolder.container.setOnClickListener(new AnimateClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return this.inAnimations.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PresetViewHolder(LayoutInflater.from(this.context).inflate(R.layout.new_sticker_animate_item, parent, false));
    }

    public class PresetViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public ImageView icon;
        public ImageView circle;

        public PresetViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.animate_item_layout);
            circle = (ImageView)  itemView.findViewById(R.id.animate_circle);
            icon = (ImageView) itemView.findViewById(R.id.animate_icon);
            ImageView prime = (ImageView) itemView.findViewById(R.id.iv_prime);
        }
    }
}
