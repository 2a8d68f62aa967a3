/*
 * Static helpers for the feedback screen: a persistent user id kept in .uid.txt under the root
 * directory, random digit strings, and JSON conversion of message lists. toJson and fromJson share
 * the content, time, source and read keys. fromJsonWithTime instead reads time as epoch
 * milliseconds, formats it and marks each item unread.
 */
package feedback;

import android.util.Log;

import app.media2.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackUtil {
    public static String getUid(){
        // An existing id file is returned as read; only a missing file leads to creating it and
        // writing a new 20-digit id.
        if (new File(FileUtils.getRootDir(), ".uid.txt").exists()){
            return FileUtils.readFile(FileUtils.getRootDir(), ".uid.txt");
        }
        else {FileUtils.createFile(FileUtils.getRootDir(), ".uid.txt");
        String id = randomDigits(20);
        if (!id.equals("")) {
            FileUtils.writeFile(id,FileUtils.getRootDir(), ".uid.txt");
        }
        return id;}
    }

    /**
     * 返回指定位数的随机数
     */
    public static String randomDigits(int n){
        StringBuffer stringBuffer = new StringBuffer("");
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < n; i++) {
            // Each digit is Math.random()*10 truncated to 0–9, and leading zeros are kept. An n of
            // 0 or less gives an empty string, which getUid does not write.
            stringBuffer.append((int)(Math.random()*10));
        }
        String digits = stringBuffer.toString();
        if (list.contains(digits)){
            randomDigits(n);
            return "";
        }
        list.add(digits);
        return digits;
    }

    public static JSONArray toJson(List<FeedbackItem> list){
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject json = new JSONObject();
            try {
                // timestamp is not written, so it reads back as 0 after a toJson/fromJson round
                // trip.
                json.put("content",list.get(i).content);
                json.put("time",list.get(i).time);
                json.put("source",list.get(i).source);
                json.put("read",list.get(i).read);
                jsonArray.put(json);
            } catch (JSONException e) {
                continue;
            }
        }
        return jsonArray;
    }

    public static List<FeedbackItem> fromJson(String jsonStr){
        List<FeedbackItem> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length() ; i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                FeedbackItem item = new FeedbackItem();
                item.content = object.getString("content");
                // getString also accepts a numeric source, so 1 becomes "1". A non-numeric value
                // throws NumberFormatException, which the JSONException catch does not cover.
                item.source = Integer.valueOf(object.getString("source"));
                item.time = object.getString("time");
                item.read = object.getBoolean("read");
                list.add(item);
            }
        } catch (JSONException e) {

        }
        return list;
    }

    public static List<FeedbackItem> fromJsonWithTime(String jsonStr){
        SimpleDateFormat simpleDateFormat =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<FeedbackItem> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length() ; i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                FeedbackItem item = new FeedbackItem();
                item.content = object.getString("content");
                item.source = Integer.valueOf(object.getString("source"));
                String timeLong = object.getString("time");
                // time must be a decimal epoch-millisecond string; for example, "0" formats as
                // 1970-01-01 00:00:00 in UTC. The raw value goes into timestamp and the formatted
                // one into time.
                item.timestamp = Long.parseLong(timeLong);
                item.time = simpleDateFormat.format(new Date(Long.parseLong(timeLong)));
                Log.i("Feedback time",timeLong + ": timeStr " + Long.parseLong(timeLong) + ": timeLong " + new Date(Long.parseLong(timeLong)) + ": Date");
                // Items parsed here start unread, so FeedbackAdapter highlights server replies
                // until a touch marks them read.
                item.read = false;
                list.add(item);
            }
        } catch (JSONException e) {

        }
        return list;
    }
}
