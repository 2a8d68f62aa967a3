package app.sticker;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.brarivel.quickvideo.ralvevel.R;

/**
 * The "Add Label" row of the bubble list.
 */
public class AddLabelViewHolder extends BaseStickerViewHolder {
    public Context context;
    public RelativeLayout addLabelLayout;
    public StickerListAdapter.LabelListener bubble;

    public AddLabelViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.addLabelLayout = (RelativeLayout) itemView.findViewById(R.id.rl_add_label);
    }
}
