package app.effect;

import android.content.Context;

import filter.ProgramFilter;

/**
 * The "Printing" look: one pass drawn with its fragment shader from assets
 * (filter/fsh/effect/printing.glsl).
 */
public class PrintingFilter extends ProgramFilter {
    public PrintingFilter(Context context) {
        super(context, "filter/fsh/effect/printing.glsl");
    }
}
