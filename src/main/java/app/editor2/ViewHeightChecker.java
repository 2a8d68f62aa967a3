/*
 * Passes the player view and t to le.g_2.e, reads the view's height, then throws
 * NullPointerException if newTextView is null.
 */
package app.editor2;

import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView;

import sticker.StickerContainer;

import java.util.Objects;

public final class ViewHeightChecker {
    public static void checkViewHeight(New_GlPlayerView view, String t, StickerContainer newTextView) {
        le.g_2.e(view, t);
        view.getHeight();
        Objects.requireNonNull(newTextView);
    }
}
