package com.camera.function.main.feedback;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brarivel.quickvideo.ralvevel.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import base.BaseActivity;
import feedback.ChatLoader;
import feedback.FeedbackAdapter;
import feedback.FeedbackHandler;
import feedback.FeedbackItem;
import feedback.FeedbackTouchListener;
import feedback.FeedbackUtil;

/**
 * The feedback chat: the messages sent and the replies, newest first, with a box to send another.
 * Sent messages and replies go to and come from the feedback server (GetFeedBackService fetches
 * the replies into the chat file).
 */
public class FeedBackMoreActivity extends BaseActivity {
    public static String productName = "Scamera";
    /** Name of the folder that keeps the chat file; the reply service writes into the same one. */
    public static String uid = productName;
    /** The feedback server. The system property "feedback.server.url" points it at another host. */
    public static String serverUrl() {
        return System.getProperty("feedback.server.url", "https://203.0.113.10:8000");
    }

    public List<FeedbackItem> items = new ArrayList<>();
    public FeedbackItem newItem;
    public FeedbackAdapter adapter;
    public SharedPreferences.Editor editor;
    public String chatData;
    public ProgressDialog dialog;
    public String content;
    public EditText contentEdit;
    public EditText contactEdit;
    public FeedbackHandler handler;

    public final BroadcastReceiver replyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra("data");
            if (data != null) {
                items.addAll(0, FeedbackUtil.fromJsonWithTime(data));
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_feedback_more);
        SharedPreferences preferences = getSharedPreferences("cache", MODE_PRIVATE);
        editor = preferences.edit();
        handler = new FeedbackHandler(this);
        contentEdit = (EditText) findViewById(R.id.et_feedback_content);
        contactEdit = (EditText) findViewById(R.id.et_feedback_contact);
        // A message that failed to send comes back into the box.
        contentEdit.setText(preferences.getString("content_cache", ""));
        ListView listView = (ListView) findViewById(R.id.lv_feedback);
        adapter = new FeedbackAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnTouchListener(new FeedbackTouchListener(this));
        findViewById(R.id.iv_feedback_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        LocalBroadcastManager.getInstance(this).registerReceiver(replyReceiver, new IntentFilter(GetFeedBackService.updateAction));
        startService(new Intent(this, GetFeedBackService.class));
        new ChatLoader(this).start();
    }

    /** Sends the typed message; the handler hears 100 when the server took it and 200 otherwise. */
    public void send() {
        content = contentEdit.getText().toString().trim();
        if (content.isEmpty()) {
            return;
        }
        final String contact = contactEdit.getText().toString().trim();
        dialog = ProgressDialog.show(this, null, getString(R.string.feedback_sending));
        new Thread() {
            @Override
            public void run() {
                handler.sendEmptyMessage(post(content, contact) ? 100 : 200);
            }
        }.start();
    }

    public boolean post(String message, String contact) {
        HttpURLConnection connection = null;
        try {
            JSONObject json = new JSONObject();
            json.put("uid", FeedbackUtil.getUid());
            json.put("product_name", productName);
            json.put("content", message);
            json.put("contact", contact);
            connection = (HttpURLConnection) new URL(serverUrl() + "/web_feedback_wallpaper/feedback/feedback.php").openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(json.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            return code == 200;
        } catch (IOException | JSONException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(replyReceiver);
        // The chat, with what was sent here, is kept for the next visit.
        app.media2.FileUtils.writeFile(FeedbackUtil.toJson(items).toString(), app.media2.FileUtils.getUserDir(uid), "CHATDATA.txt");
        super.onDestroy();
    }
}
