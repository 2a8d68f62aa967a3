/*
 * When run, sets the outer activity's pager controller to the item one less than a captured value,
 * shows that page in the activity's page view, and then makes the view fully opaque.
 */
package com.brarivel.quickvideo.ralvevel.New_Gallery;

public class ShowPageRunnable implements Runnable {

    public final New_ShowProductionImageActivity$l$b$a$a callback;

    public ShowPageRunnable(New_ShowProductionImageActivity$l$b$a$a callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.this$3.this$2.this$1.this$0.pagerController.currentItem = callback.this$3.this$2.val$q - 1;
        callback.this$3.this$2.this$1.this$0.pagerController.showPage(callback.this$3.this$2.this$1.this$0.pageView);
        callback.this$3.this$2.this$1.this$0.pageView.setAlpha(1);
    }
}
