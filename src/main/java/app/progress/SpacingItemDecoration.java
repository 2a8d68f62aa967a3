package app.progress;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.l_2
{
    public int spacing;
    
    public SpacingItemDecoration(int spacing)
    {
        this.spacing = spacing;
    }
    
    @Override
    public void f(Rect outRect,View view,RecyclerView parent,RecyclerView.y_2 state)
    {
        // The item for which params.a.e() returns 0 gets left spacing too. Every item gets right
        // spacing, so the gap between items is one spacing.
        RecyclerView.n_2 params = (RecyclerView.n_2)view.getLayoutParams();
        params.a();
        outRect.set(0,0,0,0);
        if (params.a.e() == 0) outRect.left = spacing;
        outRect.right = spacing;
    }
    
    @Override
    public void g(Canvas c,RecyclerView parent,RecyclerView.y_2 state)
    {
    
    }
}
