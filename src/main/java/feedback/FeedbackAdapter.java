/*
 * Shows FeedbackItem objects as chat rows, using the client layout for source 0 and the server
 * layout for any other source. getView recycles a row only when its ViewHolder type matches the
 * item's source. It then fills in text and time and, for source 1 replies, sets colors and
 * background from the read flag.
 */
package feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarivel.quickvideo.ralvevel.R;

import java.util.List;

public class FeedbackAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public List<FeedbackItem> items;
    public Context context;

    public FeedbackAdapter(Context context, List<FeedbackItem> newItems) {
		this.inflater = LayoutInflater.from(context);
        this.context = context;
		this.items = newItems;
    }

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		if (items != null) {
			return items.size();
		} else {
			return 0;
        }
	}

	@Override
	public Object getItem(int pos) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
    }

	@Override
	public View getView(int pos, View view, ViewGroup group) {
        ViewHolder holder = null;
        // Client and server rows come from different layouts, so a recycled view is reused only
        // for an item with the same source; otherwise a new row is inflated.
        if (view != null && ((ViewHolder) view.getTag()).type == items.get(pos).source) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            if (items.get(pos).source == 0) {
                holder.type = items.get(pos).source;
                view = inflater.inflate(R.layout.new_feedback_item_message_client, null);
            } else {
                holder.type = items.get(pos).source;
                view = inflater.inflate(R.layout.new_feedback_item_message_server, null);
            }
            holder.messageView = (TextView) view.findViewById(R.id.tv_item_message);
            holder.timeView = (TextView) view.findViewById(R.id.tv_item_time);
            holder.bgView = (LinearLayout) view.findViewById(R.id.feedback_message_bg);
            view.setTag(holder);
        }
        holder.messageView.setText(items.get(pos).content);
        holder.timeView.setText(items.get(pos).time);
        // Only source 1 is restyled. Both branches set all three views, so a recycled server row
        // never keeps a stale unread or read look.
        if (items.get(pos).source == 1){
            // Unread replies keep the new-message color and background until something marks them
            // read, such as FeedbackTouchListener.
            if (!items.get(pos).read){
                holder.messageView.setTextColor(context.getResources().getColor(R.color.new_feedback_server_new_message));
                holder.timeView.setTextColor(context.getResources().getColor(R.color.new_feedback_server_new_message));
                holder.bgView.setBackground(context.getResources().getDrawable(R.drawable.new_feedback_new_message_bg));
            }
            else {
                holder.messageView.setTextColor(context.getResources().getColor(R.color.new_feedback_server_message));
                holder.timeView.setTextColor(context.getResources().getColor(R.color.new_feedback_server_message));
                holder.bgView.setBackground(context.getResources().getDrawable(R.drawable.new_feedback_message_bg));
            }
        }



		return view;
    }
	
    public class ViewHolder {
        public TextView messageView;
        public TextView timeView;
        public LinearLayout bgView;
        public int type;
    }
}
