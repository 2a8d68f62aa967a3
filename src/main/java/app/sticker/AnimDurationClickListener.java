/*
 * Click handler for one row of an AnimateAdapter. It makes that row's animation the only selected
 * one and switches the fragment from the plain duration seek bar to the cycle duration seek bar,
 * then updates the duration label. It also sets animation mode 2. When the fragment has a sticker
 * whose ready flag is false, it pushes the cycle duration, the mode and the selection onto that
 * sticker and clears the highlight in the fragment's inAdapter.
 */
package app.sticker;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import animation.AnimationItem;
import app.editor2.StickerAnimationFragment;
import sticker.GifStickerView;

public class AnimDurationClickListener implements View.OnClickListener {

    public final AnimateAdapter owner;

    public final int position;

    public AnimDurationClickListener(AnimateAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The selection list is cleared and refilled, so afterwards it holds exactly one item, the
        // animation at this row.
        owner.selectedPosition = position;
        owner.slideAnimations.clear();
        owner.slideAnimations.add(owner.animations.get(position));
        StickerAnimationFragment fragment = owner.callback;
        List<AnimationItem> selected = owner.slideAnimations;
        fragment.durationSeekBar.setVisibility(View.INVISIBLE);
        fragment.cycleDurationSeekBar.setVisibility(View.VISIBLE);
        // shows the duration in seconds, the seek bar counts tenths of a second
        TextView durationText = fragment.durationText;
        StringBuilder builder = new StringBuilder();
        // Example: a progress of 25 gives 2.5, so the label reads "2.5s".
        builder.append(fragment.cycleDurationSeekBar.getProgress() / 10.0F);
        builder.append("s");
        durationText.setText(builder.toString());
        fragment.animMode = 2;
        GifStickerView stickerView = fragment.sticker;
        if (stickerView != null && !stickerView.ready) {
            // The same progress scaled by 100, so a progress of 25 passes 2500.
            stickerView.setAnimDuration(fragment.cycleDurationSeekBar.getProgress() * 100);
            // The sticker's list is replaced, not appended to, so it ends up holding only the
            // single selected animation.
            fragment.sticker.getAnimations().clear();
            fragment.sticker.setAnimate_mode(fragment.animMode);
            for (int i = 0; i < selected.size(); i++) {
                fragment.sticker.getAnimations().add(selected.get(i));
            }
            PresetAdapter animationAdapter = fragment.inAdapter;
            // Setting -1 matches no row, so the other adapter shows no highlight while this list
            // holds the selection.
            animationAdapter.selectedPosition = -1;
            animationAdapter.notifyDataSetChanged();
        }
        // Redraws this list so the new selectedPosition is shown.
        owner.notifyDataSetChanged();
    }
}
