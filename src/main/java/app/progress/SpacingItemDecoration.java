package app.progress;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration
{
    public int spacing;
    
    public SpacingItemDecoration(int spacing)
    {
        this.spacing = spacing;
    }
    
    @Override
    public void getItemOffsets(Rect outRect,View view,RecyclerView parent,RecyclerView.State state)
    {
        // The first item gets left spacing too. Every item gets right spacing, so the gap between
        // items is one spacing.
        outRect.set(0,0,0,0);
        if (parent.getChildAdapterPosition(view) == 0) outRect.left = spacing;
        outRect.right = spacing;
    }
    
    @Override
    public void onDraw(Canvas c,RecyclerView parent,RecyclerView.State state)
    {
    
    }
}
