package actions;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.brarivel.quickvideo.ralvevel.R;
import com.image.singleselector.ShowProductionImageActivity;

/**
 * The viewer's Delete button: asks first, then removes the item in view through the viewer's
 * delete step (request 1), which drops it from the media store, the list and the favourites.
 */
public class DeleteClickListener implements View.OnClickListener {
    public final ShowProductionImageActivity activity;

    public DeleteClickListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - activity.lastTimeMillis <= 1000) {
            return;
        }
        activity.lastTimeMillis = System.currentTimeMillis();
        final int position = activity.snapHelper.currentPosition;
        if (position < 0 || position >= activity.imagePaths.size()) {
            return;
        }
        View content = View.inflate(activity, R.layout.new_dialog_delete, null);
        ((TextView) content.findViewById(R.id.delete_msg)).setText(R.string.gallery_delete_one_tips);
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(content);
        content.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        content.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                activity.deletePosition = position;
                activity.selectedPath = activity.imagePaths.get(position);
                activity.onActivityResult(1, Activity.RESULT_OK, null);
            }
        });
        dialog.show();
    }
}
