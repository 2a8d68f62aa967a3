/*
 * On any touch, marks every loaded message read and refreshes the adapter so unread replies lose
 * their highlight. Returning false leaves the touch unconsumed, so the view's normal handling
 * still runs.
 */
package feedback;

import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.feedback.FeedBackMoreActivity;

public class FeedbackTouchListener implements View.OnTouchListener {
    public final FeedBackMoreActivity activity;

    public FeedbackTouchListener(FeedBackMoreActivity a) { this.activity = a; }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        for (int i = 0;i < activity.items.size(); i++) {
            activity.items.get(i).read = true;
        }
        activity.adapter.notifyDataSetChanged();
        String uid = FeedBackMoreActivity.uid;
        return false;
    }
}
