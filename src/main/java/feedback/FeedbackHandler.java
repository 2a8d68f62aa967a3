/*
 * Handles the feedback screen's messages on the handler's thread: 100 for a successful send, 200
 * for a failed send, and 300 when ChatLoader has finished loading the chat log. Each branch
 * updates the activity's list, input fields or cached draft, and refreshes the adapter when the
 * list changes.
 */
package feedback;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.camera.function.main.feedback.FeedBackMoreActivity;
import com.brarivel.quickvideo.ralvevel.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedbackHandler extends Handler {
    public final FeedBackMoreActivity activity;
    public FeedbackHandler(FeedBackMoreActivity activity) {
        this.activity = activity;
    }
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 100) {
            activity.dialog.cancel();
            // Toast failures are swallowed so the list update below still runs.
            try{
                Toast.makeText(activity, activity.getResources().getString(R.string.feedback_succeed), Toast.LENGTH_SHORT).show();
            }catch (Exception e){

            }
            //添加新数据
            SimpleDateFormat simpleDateFormat =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            activity.newItem = new FeedbackItem();
            activity.newItem.time = simpleDateFormat.format(new Date());
            activity.newItem.content = activity.content;
            activity.newItem.source = 0;
            activity.newItem.read = true;
            // The sent message is inserted at index 0, so the newest local message comes first.
            activity.items.add(0, activity.newItem);
            // Clearing content_cache drops the saved draft once it has been sent.
            activity.editor.putString("content_cache","");
            activity.editor.apply();
            activity.contentEdit.setText("");
            activity.contactEdit.setText("");
            activity.adapter.notifyDataSetChanged();
        }else if (msg.what == 200) {
            activity.dialog.cancel();
            try{
                Toast.makeText(activity, activity.getResources().getString(R.string.feedback_fail), Toast.LENGTH_SHORT).show();
            }catch (Exception e){

            }

            // On failure the text is kept in content_cache so it can be restored later instead of
            // being lost.
            activity.editor.putString("content_cache",activity.content);
            activity.editor.apply();
        }else if (msg.what == 300){
            //获取旧数据
            if (activity.chatData != null && !activity.chatData.equals("")) {
                activity.items.addAll(FeedbackUtil.fromJson(activity.chatData));
            }
            Log.i("FeedBackMoreActivity","加载结束");
            activity.adapter.notifyDataSetChanged();
        }
        super.handleMessage(msg);
    }
}
