/*
 * Gets feedback replies from a server, then saves them or broadcasts them. onCreate builds a JSON
 * request (uid, product name, cached time) and a Handler on the main looper. When the service is
 * started, one request is posted on a worker thread with code 1; the handler then merges the reply
 * into CHATDATA.txt on another thread and stops the service. When a client binds, a polling thread
 * posts with code 2 every time milliseconds, and each non-empty reply goes out as a local
 * broadcast on updateAction. replyData and messages are shared between threads, and onDestroy
 * nulls them under the service lock so that a merge thread still running will return early.
 */
package com.camera.function.main.feedback;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import app.media2.FileUtils;

import feedback.FeedbackUtil;
import feedback.FeedbackItem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFeedBackService extends Service {
    public JSONArray messageArray;
    public JSONObject requestJson;
    public List<FeedbackItem> messages;
    public SharedPreferences preferences;
    public String chatData;
    public Handler handler;
    /**
     * Written by sendRequest on a worker thread and read by the handler; it holds the last line of
     * the latest 200 response, or an empty string if that body had no lines.
     */
    public String replyData;
    /**
     * The product name is added to the action string, so local receivers must register for exactly
     * this value to get reply broadcasts.
     */
    public static final String updateAction = "feedback.intent.action.UPDATE." + FeedBackMoreActivity.productName;

    @Override
    public void onCreate() {
        super.onCreate();
        messageArray = new JSONArray();
        requestJson = new JSONObject();
        messages = new ArrayList();

        preferences = this.getSharedPreferences("cache", MODE_PRIVATE);
        try {
            requestJson.put("uid", FeedbackUtil.getUid());
            requestJson.put("product_name", FeedBackMoreActivity.productName);
            // Sends 0 when nothing has been stored under time in the cache preferences.
            requestJson.put("time", preferences.getLong("time", 0));
        } catch (JSONException e) {
        }
        if (handler == null) {
            handler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Code 1 follows the one-shot request from onStartCommand; if the reply is
                        // empty or null, the service stops straight away without touching the
                        // file.
                        case 1:
                            if (replyData != null && !replyData.equals("")) {
                                // File work runs off the main thread and locks on the service, the
                                // same lock onDestroy takes to null messages, so the null check
                                // ends the job if the service has already been destroyed.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                      synchronized (GetFeedBackService.this) {
                                        if (messages == null) {
                                            return;
                                        }
                                        FileUtils.createFile(FileUtils.getDirectory(FeedBackMoreActivity.productName), "CHATDATA.txt");
                                        chatData = FileUtils.readFile(FileUtils.getDirectory(FeedBackMoreActivity.productName),
                                                "CHATDATA.txt");
                                        // Entries already in the file are appended first, and then
                                        // the reply entries are inserted at index 0, so newer
                                        // replies come first: a file holding [a, b] and a reply
                                        // [c] give [c, a, b].
                                        if (chatData != null && !chatData.equals("")) {
                                            messages.addAll(FeedbackUtil.fromJson(chatData));
                                        }
                                        messages.addAll(0, FeedbackUtil.fromJsonWithTime(replyData));
                                        messageArray = FeedbackUtil.toJson(messages);
                                        // Writes the whole merged list back over the file,
                                        // replacing what it held.
                                        FileUtils.writeFile(messageArray.toString(), FileUtils.getDirectory(FeedBackMoreActivity.productName),
                                                "CHATDATA.txt");
                                        // Emptied after each write so that the next merge does not
                                        // add the file's entries a second time.
                                        messages.clear();
                                        String action = updateAction;
                                        stopSelf();
                                      }
                                    }
                                }).start();
                            } else {
                                stopSelf();
                            }
                            break;
                        // Code 2 comes from polling: a non-empty reply is sent to local receivers
                        // as the data extra and is not written to the file.
                        case 2:
                            Intent i = new Intent(updateAction);
                            if (replyData != null && !replyData.equals("")) {
                                i.putExtra("data", replyData);
                                LocalBroadcastManager.getInstance(GetFeedBackService.this).sendBroadcast(i);
                            }
                            break;
                    }
                }
            };
        }
    }

    // Posts the request and passes the last line of the reply on to the handler
    public boolean sendRequest(String requestData, int what) {
        HttpURLConnection httpURLConnection = null;
        OutputStream dos = null;
        try {
            URL url = new URL(FeedBackMoreActivity.serverUrl() + "/web_feedback_wallpaper/feedback/reply.php");
            httpURLConnection = (HttpURLConnection) url.openConnection();
            // The connect and read timeouts are each 5000 ms, and a timeout surfaces as an
            // IOException below.
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.setReadTimeout(5000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.setRequestProperty("Charset", "utf-8");
            httpURLConnection.connect();
            dos = httpURLConnection.getOutputStream();
            // getBytes() without an argument encodes with the platform's default charset.
            byte[] request = requestData.getBytes();
            dos.write(request);
            // Only a 200 status reads the body; any other status stops the service for a code 1
            // request, while a polling request simply waits for the next cycle.
            if (httpURLConnection.getResponseCode() == 200) {
                InputStream is = httpURLConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line = "";
                replyData = "";
                // Each line overwrites the one before it, so a body of "a\nb" leaves replyData as
                // "b".
                while ((line = reader.readLine()) != null) {
                    replyData = line;
                }
                is.close();
                dos.close();
                httpURLConnection.disconnect();
                // The message is handled on the main looper, where its what code picks between
                // merging and broadcasting.
                Message message = new Message();
                message.what = what;
                handler.sendMessage(message);
            } else if (what == 1) {
                stopSelf();
            }
            // Both return statements give false, so callers have nothing to learn from the result.
            return false;
        } catch (IOException e) {
            // A failed one-shot request stops the service so that it does not stay running.
            if (what == 1) {
                stopSelf();
            }
            return false;
        } finally {
            // Closes the stream and connection on failure paths too; on success they were already
            // closed above.
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The network call runs on its own thread because Android does not allow network access on
        // the main thread.
        new Thread() {
            @Override
            public void run() {
                sendRequest(requestJson.toString(), 1);
            }
        }.start();

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Gap between polls: 600000 ms is 10 minutes.
     */
    public int time = 600000;
    public boolean polling = false;
    public Thread pollThread;

    @Override
    public IBinder onBind(Intent intent) {
        // A repeat bind while a poller exists starts no second thread, and the null return means
        // clients receive no IBinder.
        if (pollThread != null) {
            return null;
        }
        polling = true;
        // Poll the server for replies while a client is bound
        pollThread = new Thread() {
            @Override
            public void run() {
                while (polling) {
                    try {
                        // Preferences are read again on every cycle so that the latest stored time
                        // value goes into each request.
                        preferences = getSharedPreferences("cache", MODE_PRIVATE);
                        try {
                            requestJson.put("uid", FeedbackUtil.getUid());
                            requestJson.put("product_name", FeedBackMoreActivity.productName);
                            requestJson.put("time", preferences.getLong("time", 0));
                        } catch (JSONException e) {
                        }
                        sendRequest(requestJson.toString(), 2);
                        // If the sleep is interrupted, the loop goes on and checks polling again.
                        Thread.sleep(time);
                    } catch (InterruptedException e) {
                    }
                }
            }
        };
        pollThread.start();
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Clearing polling lets the thread exit after its current sleep, which can be up to time
        // ms later; setting pollThread to null lets a later bind start a new poller.
        polling = false;
        pollThread = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Takes the same lock as the merge thread, which then sees messages as null and returns
        // without writing.
        synchronized (GetFeedBackService.this) {
            messageArray = null;
            messages = null;
            replyData = null;
        }
    }
}
