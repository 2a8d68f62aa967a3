/*
 * Thread factory, shared through INSTANCE, whose threads all carry the name
 * "heartbeat-information-executor"; HeartBeatController's executor uses it.
 */
package heartbeat;

import java.util.concurrent.ThreadFactory;

public final class HeartBeatThreadFactory implements ThreadFactory {

    public static final HeartBeatThreadFactory INSTANCE = new HeartBeatThreadFactory();

    @Override
    public final Thread newThread(Runnable runnable)
    {
        return new Thread(runnable, "heartbeat-information-executor");
    }
}
