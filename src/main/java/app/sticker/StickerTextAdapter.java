/*
 * Adapter listing the strings in stickers as text items, with the one at selectedIndex drawn with
 * a blue border. Each bind attaches a StickerTextClickListener that updates selectedIndex and
 * redraws the list, so at most one item has the border.
 */
package app.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarivel.quickvideo.ralvevel.R;

import java.util.ArrayList;
import java.util.List;

public class StickerTextAdapter extends RecyclerView.Adapter<StickerTextAdapter.StickerTextViewHolder> {


    /**
     * The constructor replaces this empty list with the caller's list, held by reference.
     */
    public List<String> stickers = new ArrayList<>();
    /**
     * -1 matches no position, so nothing is highlighted until a click.
     */
    public int selectedIndex = -1;
    public StickerTextCallback callback;
    public Context context;// 上下文

    public StickerTextAdapter(Context context, List<String> pathList) {
        stickers = pathList;
        this.context = context;
    }

    @Override
    public StickerTextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's stored context rather than the parent's.
        return new StickerTextViewHolder(LayoutInflater.from(context).inflate(R.layout.new_item_rendered_stickertext_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(StickerTextAdapter.StickerTextViewHolder holder, final int position) {


        holder.textView.setOnClickListener(new StickerTextClickListener(this, position));

        // Both branches set the text, and only the background differs; resource 0 removes it,
        // which clears a border left on a recycled view.
        if (selectedIndex == position) {
            holder.textView.setText(stickers.get(position));
            holder.textView.setBackgroundResource(R.drawable.iv_blue_border);
        } else {
            holder.textView.setText(stickers.get(position));
            holder.textView.setBackgroundResource(0);
        }


    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public static class StickerTextViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public StickerTextViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_rendered_stickertext);
        }
    }

    public interface StickerTextCallback {
    }
}
