/*
 * Abstract RecyclerView holder with a type parameter T whose constructor only hands the item view
 * to the superclass.
 */
package app.sticker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseStickerViewHolder<T> extends RecyclerView.ViewHolder {
    public BaseStickerViewHolder(View view) {
        super(view);
    }
}
