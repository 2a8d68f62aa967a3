/*
 * Builds a HeartBeatController from a container, which must be an x_2, passing its
 * a(Context.class) and b(Muxer.class) results as constructor arguments.
 */
package heartbeat;

import android.content.Context;

import gb.e_2;
import gb.g_2;
import gb.x_2;

public final class HeartBeatInfoFactory implements g_2 {

    public static final HeartBeatInfoFactory INSTANCE = new HeartBeatInfoFactory();

    @Override
    public final Object a(e_2 container)
    {
        x_2 restricted = (x_2) container;
        return new HeartBeatController(restricted.a(Context.class), restricted.b(Muxer.class));
    }

}
