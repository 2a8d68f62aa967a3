package touch;

/**
 * Drag-to-reorder of the clip timeline: an adapter that can move its items implements
 * ItemTouchAdapter.
 */
public class ItemTouchCallback {
    public interface ItemTouchAdapter {
    }
}
