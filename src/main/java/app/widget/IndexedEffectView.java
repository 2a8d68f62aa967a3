/*
 * A TransformFilter subclass that stores in index the target of its latest draw call, after the
 * parent has drawn it.
 */
package app.widget;

import android.content.Context;

import filter.TransformFilter;

public class IndexedEffectView extends TransformFilter {

    public int index;
    public int selected = 0;

    public IndexedEffectView(Context context) {
        super(context);
    }

    @Override
    public void draw(int target) {
        super.draw(target);
        this.index = target;
    }
}
