/*
 * Holds the preview activity and the asset names that StickerAdapter reads after casting its click
 * listener to this type.
 */
package com.camera.function.main.ui;

import java.util.ArrayList;

public class StickerClickHandler implements StickerAdapter.StickerClickListener {

    public final CameraPreviewActivity activity;
    public final ArrayList stickerList;

    public StickerClickHandler(CameraPreviewActivity activity, ArrayList stickerList) {
        this.activity = activity;
        this.stickerList = stickerList;
    }
}
