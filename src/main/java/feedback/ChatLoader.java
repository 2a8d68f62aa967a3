/*
 * Background thread that loads the saved chat log. It makes sure CHATDATA.txt exists in the user's
 * directory, stores its text in activity.chatData, then posts message 300 so the activity's
 * handler parses it on the handler's thread.
 */
package feedback;

import android.os.Message;
import android.util.Log;

import com.camera.function.main.feedback.FeedBackMoreActivity;

import app.media2.FileUtils;

public class ChatLoader extends Thread {
    public final FeedBackMoreActivity activity;
    public ChatLoader(FeedBackMoreActivity activity) { this.activity = activity; }
    //加载聊天记录的子线程
    @Override
    public synchronized void run() {
        Log.i("FeedBackMoreActivity","加载开始");
        FileUtils.createFile(FileUtils.getUserDir(FeedBackMoreActivity.uid),"CHATDATA.txt");
        activity.chatData =  FileUtils.readFile(FileUtils.getUserDir(FeedBackMoreActivity.uid),"CHATDATA.txt");
        Message msg = new Message();
        msg.what = 300;
        activity.handler.sendMessage(msg);
    }
}
