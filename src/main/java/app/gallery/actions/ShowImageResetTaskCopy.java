package app.gallery.actions;

import com.image.singleselector.ShowProductionImageActivity;

public class ShowImageResetTaskCopy implements Runnable {
    public final ShowProductionImageActivity activity;

    public ShowImageResetTaskCopy(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    /**
     * Resets the pager to the first image, then shows the list.
     */
    @Override
    public void run() {
        activity.snapHelper.currentPosition = 0;
        // The position is applied before alpha returns to 1, so the list only shows once it is at
        // index 0.
        activity.snapHelper.applyPosition(activity.recyclerView);
        activity.recyclerView.setAlpha(1f);
    }
}
