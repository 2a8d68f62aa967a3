package app.editor2;

import android.view.View;
import android.view.ViewGroup;

import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Lays the sticker layer over the picture the player view shows, so stickers are placed on the
 * video whatever its ratio.
 */
public final class StickerContainerSync {
    public static void sync(New_GlPlayerView playerView, String name, ViewGroup container) {
        Intrinsics.checkNotNullExpressionValue(playerView, name);
        View picture = playerView.renderView != null ? playerView.renderView : playerView;
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.width = picture.getWidth();
        params.height = picture.getHeight();
        container.setLayoutParams(params);
        container.setX(playerView.getX() + (picture == playerView ? 0 : picture.getX()));
        container.setY(playerView.getY() + (picture == playerView ? 0 : picture.getY()));
    }
}
