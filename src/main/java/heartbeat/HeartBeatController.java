/*
 * Turns daily heartbeat records into a status code. getHeartBeatCode first records the caller's
 * key and then the shared "fire-global" key, both at one timestamp. Each record succeeds only once
 * per calendar day, so the code shows which of the two were new today.
 */
package heartbeat;

import android.content.Context;

import dc.b_2;

import gb.l_2;
import gb.s_2;

import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HeartBeatController implements HeartBeatInfo
{
    public static final int DEFAULT_VALUE;

    public b_2<HeartBeatStorage> storageProvider;

    static
    {
        DEFAULT_VALUE = 0;
    }

    public HeartBeatController(Context context, Set<Muxer> set)
    {
        s_2 provider = new s_2<>(new l_2(context));
        new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(), HeartBeatThreadFactory.INSTANCE);
        this.storageProvider = provider;
    }


    @Override
    public int getHeartBeatCode(String key)
    {
            long nowMillis = System.currentTimeMillis();
            // Recording is a side effect, so a second call on the same day returns 1. If key is
            // "fire-global" itself, the first record claims the day and the second fails, so that
            // call returns 2.
            boolean shouldSendSdkHeartBeat = this.storageProvider.get()
                    .recordHeartBeatForDay(key, nowMillis);
            boolean isHeartBeatCommonEvent;
            HeartBeatStorage storage = this.storageProvider.get();
            synchronized (storage) {
                isHeartBeatCommonEvent = storage.recordHeartBeatForDay("fire-global", nowMillis);
            }
            // 4: both recorded, 3: only the global one, 2: only the given key, 1: neither
            if (shouldSendSdkHeartBeat && isHeartBeatCommonEvent) {
                return 4;
            }
            if (isHeartBeatCommonEvent)
            {
                return 3;
            }
            if (shouldSendSdkHeartBeat) {
                return 2;
            }
            return 1;


    }
}
