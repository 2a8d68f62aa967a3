package app.dispatch;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import addebug.AdDebugSettingsLoader;
import app.crypto.DensityUtils;
import android.os.Binder;

import binder.BinderTask;
import dispatch.AdFuture;
import dispatch.ExecutorProvider;
import dispatch.ListenerExecutor;
import dispatch.NamedCallback;
import listener.FutureCallbackRunnable;

import java.util.ArrayList;

/**
 * AdMob SDK internals (offline signal store, ad debug logging) that the shrinker had merged into
 * app.crypto.AppUtils; nothing in the app calls them. Moved aside here, out of the build with the rest
 * of the SDK internals in app/dispatch.
 */
public class AdInternalUtils {
    /**
     * Reads every row in no set order. Rows that fail to parse are logged and skipped, so the list
     * can be shorter than the table. An empty table gives an empty list.
     */
    public static ArrayList<OfflineSignal> readOfflineSignals(SQLiteDatabase db) {
        ArrayList<OfflineSignal> protos = new ArrayList<>();
        Cursor cursor =
                db.query(
                        "offline_signal_contents",
                        new String[] {"serialized_proto_data"},
                        null /* selection */,
                        null /* selectionArgs */,
                        null /* groupBy */,
                        null /* having */,
                        null /* orderBy */);
        while (cursor.moveToNext()) {
            int cursorIndex = cursor.getColumnIndexOrThrow("serialized_proto_data");
            byte[] serializedProto = cursor.getBlob(cursorIndex);
            try {
                protos.add(OfflineSignal.parseFrom(serializedProto));
            } catch (InvalidProtoException e) {
                DensityUtils.log("Unable to deserialize proto from offline signals database:");
                DensityUtils.log(e.getMessage());
            }
        }
        cursor.close();
        return protos;
    }

    /**
     * Returns early unless the flag is on and the developer setting is nonzero; a failed settings
     * read counts as off. The loader is started only while the cached enablement is false.
     */
    public static void updateAdDebugLogging(final Context context) {
        Object lock = AdDebugState.LOCK;
        boolean flagEnabled = (Boolean) AdConfigHolder.flag.get();
        int developerSettingsEnabled = 0;
        // The developer-settings switch is only read when the flag is on.
        if (flagEnabled) {
            try {
                if (Settings.Global.getInt(context.getContentResolver(), "development_settings_enabled", 0) != 0) {
                    developerSettingsEnabled = 1;
                }
            } catch (Exception e) {
                DensityUtils.logError("Fail to determine debug setting.", e);
            }
        }

        if (developerSettingsEnabled == 0) {
            return;
        }

        // Only load the setting when the enablement is not cached yet.
        boolean cachedEnabled;
        // The cached value is read under AdDebugState.LOCK, so a write made under the same lock by
        // another thread is seen.
        synchronized (AdDebugState.LOCK) {
            cachedEnabled = AdDebugState.enabled;
        }

        if (!cachedEnabled) {
            AdFuture future = new AdDebugSettingsLoader(context).load();

            DensityUtils.logInfo("Updating ad debug logging enablement.");
            subscribeWithName(future, "AdDebugLogUpdater.updateEnablement");
        }
    }

    /**
     * Returns 0 when no row matches. Only the first matching row is read.
     */
    public static int getStatisticInt(SQLiteDatabase db, int statisticId) {
        Cursor cursorForStatistic = queryStatistic(db, statisticId);
        int toReturn = 0;
        if (cursorForStatistic.getCount() > 0) {
            cursorForStatistic.moveToNext();
            int cursorIndex = cursorForStatistic.getColumnIndexOrThrow("value");
            toReturn = cursorForStatistic.getInt(cursorIndex);
        }
        cursorForStatistic.close();
        return toReturn;
    }

    /**
     * This always reads statistic 2, "last_successful_request_time", as a long.
     */
    public static long getStatisticLong(SQLiteDatabase db) {
        Cursor cursorForStatistic = queryStatistic(db, 2);
        long toReturn = 0;
        if (cursorForStatistic.getCount() > 0) {
            cursorForStatistic.moveToNext();
            int cursorIndex = cursorForStatistic.getColumnIndexOrThrow("value");
            toReturn = cursorForStatistic.getLong(cursorIndex);
        }
        cursorForStatistic.close();
        return toReturn;
    }

    /**
     * Ids 0 and 1 map to their own names; every other id falls through to
     * "last_successful_request_time". The name is bound as a selection argument, not concatenated
     * into SQL. The caller owns the returned cursor and must close it.
     */
    public static Cursor queryStatistic(SQLiteDatabase db, int statisticId) {
        String[] projection = {"value"};
        String selection = "statistic_name = ?";
        String statisticName;
        switch (statisticId) {
            case 0:
                statisticName = "failed_requests";
                break;
            case 1:
                statisticName = "total_requests";
                break;
            case 2:
            default:
                statisticName = "last_successful_request_time";
        }
        String[] selectionArgs = {statisticName};
        return db.query(
                "offline_signal_statistics",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                null);
    }

    // Moved here from app.filters.EffectUtils (ads SDK internals the shrinker had merged there).
    public static <V> V callWithClearedIdentity(BinderTask<V> task) {
        V result;
        try {
            result = task.call();
        } catch (SecurityException e) {
            // Clear the identity and try again.
            long token = Binder.clearCallingIdentity();
            try {
                result = task.call();
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        }
        return result;
    }

    public static void subscribeWithName(AdFuture<?> future, String debugName) {
        NamedCallback callback = new NamedCallback(debugName,2);
        ListenerExecutor executor = ExecutorProvider.defaultExecutor;
        FutureCallbackRunnable callbackListener = new FutureCallbackRunnable(future, callback);
        future.addListener(callbackListener, executor);
    }
}
