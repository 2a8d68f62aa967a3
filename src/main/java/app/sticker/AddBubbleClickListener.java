package app.sticker;

import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView;

import app.editor2.OwnerBinder;
import model.VideoClip;

/**
 * "Add Label": puts an empty text label on the video at the play position, for two seconds but not
 * past the end, through the editor that hosts the bubble panel.
 */
public class AddBubbleClickListener implements View.OnClickListener {
    public final AddLabelViewHolder holder;

    public AddBubbleClickListener(AddLabelViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (!(holder.bubble instanceof OwnerBinder)) {
            return;
        }
        if (!(((OwnerBinder) holder.bubble).owner.getActivity() instanceof New_VideoEditActivity)) {
            return;
        }
        New_VideoEditActivity activity = (New_VideoEditActivity) ((OwnerBinder) holder.bubble).owner.getActivity();
        long start = ((New_CustomPlayerControlView) activity.findCachedViewById(R.id.player_control_view)).getTotalCurrentPosition();
        long end = Math.min(start + 2000L, VideoClip.totalDuration);
        activity.addSticker(start, end, new Matrix(), "Double tap to edit", false, 1f, "", Color.WHITE);
    }
}
