/*
 * Lists transition choices from a list of LabelItem, showing each one's icon and label. A circle
 * marks the row whose label equals selectedName. Each row's layout gets a
 * TransitionItemClickListener that carries the adapter and the row position.
 */
package app.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

import java.util.ArrayList;
import java.util.List;

import app.editor2.TransitionFragment;
import app.filter.LogHelper;
import sticker.LabelItem;

public class TransitionAdapter extends RecyclerView.Adapter {
    /**
     * Not set in this class; it must be assigned from outside before anything reads it.
     */
    public TransitionFragment callback;
    public Context context;
    public List<LabelItem> items = new ArrayList<>();
    /**
     * Starts empty, so no row is marked until a matching label is set.
     */
    public String selectedName = new String();

    public class TransitionViewHolder extends RecyclerView.ViewHolder {
        public ImageView circleView;
        public ImageView iconView;
        public RelativeLayout itemLayout;
        public TextView nameText;

        public TransitionViewHolder(View view) {
            super(view);
            this.itemLayout = (RelativeLayout) view.findViewById(R.id.transition_item_layout);
            this.circleView = (ImageView) view.findViewById(R.id.transition_circle);
            this.iconView = (ImageView) view.findViewById(R.id.transition_icon);
            this.nameText = (TextView) view.findViewById(R.id.transition_name);
            // The iv_prime view is looked up, but the holder keeps no reference to it.
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_prime);
        }
    }

    public TransitionAdapter(Context context, List<LabelItem> list) {
        this.context = context;
        // Keeps the caller's list itself, so later edits to it show up after a notify call.
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        TransitionViewHolder transitionViewHolder = (TransitionViewHolder) holder;
        // A null selectedName, or one that matches no label, leaves every circle hidden.
        // INVISIBLE keeps the circle's space in the layout.
        if (this.selectedName == null || !this.selectedName.equals(this.items.get(i).label)) {
            transitionViewHolder.circleView.setVisibility(View.INVISIBLE);
        } else {
            transitionViewHolder.circleView.setVisibility(View.VISIBLE);
        }
        // The item's index is used as a drawable resource id.
        transitionViewHolder.iconView.setImageResource(this.items.get(i).index);
        transitionViewHolder.nameText.setText(this.items.get(i).label);
        // Logs the position and the item's enabled flag under the "123" tag.
        LogHelper.log(new StringBuilder().append("onBindViewHolder: i = ").append(i).append("--prime="), this.items.get(i).enabled, "123");
        // The listener receives this adapter and the row position.
        transitionViewHolder.itemLayout.setOnClickListener(new TransitionItemClickListener(this, i));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TransitionViewHolder(LayoutInflater.from(this.context).inflate(R.layout.new_transition_item, viewGroup, false));
    }
}
