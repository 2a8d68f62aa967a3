package app.transition;

import android.content.Context;

import app.filter.GlFilter;
import app.filter.TimeLog;
import app.filter.LogHelper;

public class GlTransition extends GlFilter {

    public String tag = this.getClass().getName();

    public GlTransition(Context context, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
    }

    @Override
    public void setTextureSize(int textureId) {
    }


    @Override
    public void setGlobalTime(long globalTime) {
        // Only logs both values; the global time is never stored, and startTime is only read here.
        TimeLog.logTimed("setGlobalTime: globalTime = ", globalTime, tag);
        LogHelper.appendAndLog(new StringBuilder("setGlobalTime: startTime = "), this.startTime, tag);
    }
}
