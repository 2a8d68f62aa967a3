/*
 * Holds a tree of filters and keeps flatChildren as the depth-first, in-order list of its leaf
 * filters, which every lifecycle call and getChildren use. Nested groups never appear in
 * flatChildren, so only their leaves receive callbacks. Init, draw and update run the base class
 * first and then the children; stop runs the children first. addChild calls flatten, so a child
 * later added to a nested group is missed here until this group's flatten runs again, as
 * FilterSwitcher.rebuild does for head and tail groups.
 */
package app.filters.pipeline;

import face.FaceDrawer;
import app.filters.core.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * A management filter that holds a list of children, which may
 * contain groups of any depth, and keeps them flattened.
 */
public class FilterGroup extends FaceDrawer {
    public List<Filter> children = new ArrayList<Filter>();
    public List<Filter> flatChildren = new ArrayList<Filter>();

    public void addChild(Filter filter) {
        children.add(filter);
        flatten();
    }

    // to make the actual list flat
    public void flatten() {
        // Rebuilds the list from scratch, flattening each nested group first; a group with no
        // leaves adds nothing.
        if (children != null) {
            flatChildren.clear();
            for (Filter child : children) {
                if (child instanceof FilterGroup) {
                    FilterGroup fg = (FilterGroup) child;
                    fg.flatten();
                    List<Filter> sub = fg.flatChildren;
                    if (sub != null && !sub.isEmpty())
                        flatChildren.addAll(sub);
                } else {
                    flatChildren.add(child);
                }
            }
        }
    }

    @Override
    public void onStart() {
        for (Filter child : flatChildren) {
            child.destroy();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        for (Filter child : flatChildren) {
            child.onStop();
        }
        super.onStop();
    }

    @Override
    public void onInit() {
        super.onInit();
        for (Filter child : flatChildren) {
            child.onInit();
        }
    }

    @Override
    public void onDraw() {
        super.onDraw();
        for (Filter child : flatChildren) {
            child.onDraw();
        }
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        for (int i = 0; i < flatChildren.size(); ++i) {
            flatChildren.get(i).init();
            // Flags alternate by flat position: three children get false, true, false.
            flatChildren.get(i).flipped = (i % 2 == 1);
        }
    }

    @Override
    public List<Filter> getChildren() {
        return flatChildren;
    }
}
