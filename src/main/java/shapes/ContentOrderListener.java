package shapes;

import java.util.ListIterator;

public interface ContentOrderListener {
    // Indicates that contents that are being listened to have been reordered.
    // The iterator traverses the contents being listened to in drawing order.
    // The iterator is guaranteed to have >0 items when this is called.
    void onContentsOrdered(ListIterator<ContentNode> contents);
}
