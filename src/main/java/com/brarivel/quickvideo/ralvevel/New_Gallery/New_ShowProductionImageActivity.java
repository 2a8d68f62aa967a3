package com.brarivel.quickvideo.ralvevel.New_Gallery;

import com.image.singleselector.ShowProductionImageActivity;

/**
 * The full-screen viewer of the main gallery (New_New_ImageProductionActivity): the same screen as
 * the camera album's viewer, over GalleryImageStore.imagePaths. Its album button and the delete of
 * the last item lead back to the main gallery (ImageProductionLauncher).
 */
public class New_ShowProductionImageActivity extends ShowProductionImageActivity {
}
