/*
 * Callback for the keyboard height in pixels, with the current orientation.
 */
package app.media2;

public interface KeyboardHeightListener {
    void onKeyboardHeightChanged(int height, int orientation);
}
