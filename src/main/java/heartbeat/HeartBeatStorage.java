/*
 * Keeps the timestamp of the last heartbeat for each key in the "FirebaseAppHeartBeat" shared
 * preferences and reports whether a new one falls on a day not yet recorded. recordHeartBeatForDay
 * is synchronized, so concurrent callers on one instance test and write in turn.
 */
package heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HeartBeatStorage
{
    public final SharedPreferences prefs;
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy z");

    public static HeartBeatStorage instance;

    public HeartBeatStorage(Context appContext)
    {
        this.prefs = appContext.getSharedPreferences("FirebaseAppHeartBeat", 0);
        appContext.getSharedPreferences("FirebaseAppHeartBeatStorage", 0);

    }

    public synchronized boolean recordHeartBeatForDay(String dateKey, long now)
    {

        boolean newstate = true;
        if (this.prefs.contains(dateKey))
        {
            long storedTimestammp = this.prefs.getLong(dateKey, -1L);
            // Check if the last heartbeat was sent on the current day, if yes return false
            Date storedDate = new Date(storedTimestammp);
            Date currentDate = new Date(now);
            SimpleDateFormat dateFormat = DATE_FORMAT;
            // Days are compared as "dd/MM/yyyy z" strings in the default time zone. A stored time
            // late one evening and a now just after midnight format differently, so they count as
            // a new day and the stored value is overwritten.
            if (dateFormat.format(storedDate).equals(dateFormat.format(currentDate)))
            {
                newstate = false;
            }
        }
        if (newstate)
        {
            // Update the latest heartbeat timestamp and return true
            this.prefs.edit().putLong(dateKey, now).apply();
        }

        return newstate;
    }




}
