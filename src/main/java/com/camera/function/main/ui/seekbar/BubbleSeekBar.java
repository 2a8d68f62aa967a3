package com.camera.function.main.ui.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar over a float range (min..max) split into sections, showing the value in a bubble
 * over the thumb. Configure it with getConfigBuilder()...build(); the listener hears the int
 * progress and the float value.
 */
public class BubbleSeekBar extends SeekBar {
    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bar, int progress, float progressFloat);
    }

    /** Labels for the section marks. */
    public interface CustomSectionTextArray {
    }

    public float min;
    public float max = 100f;
    public boolean floatType;
    public int sectionCount = 10;
    public boolean showSectionText;
    public int sectionTextPosition;
    public OnProgressChangedListener progressListener;
    public CustomSectionTextArray sectionTextArray;
    public final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bubblePaint.setColor(0xFFFFFFFF);
        bubblePaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        bubblePaint.setTextAlign(Paint.Align.CENTER);
        setMax(sectionCount);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progressListener != null) {
                    progressListener.onProgressChanged(BubbleSeekBar.this, progress, getProgressFloat());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder(this);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        progressListener = listener;
    }

    public void setCustomSectionTextArray(CustomSectionTextArray array) {
        sectionTextArray = array;
    }

    /** The value the thumb stands at, in min..max. */
    public float getProgressFloat() {
        return min + (max - min) * getProgress() / Math.max(1, getMax());
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getMax() > 0) {
            float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * getProgress() / (float) getMax();
            String text = floatType ? String.format(java.util.Locale.US, "%.1f", getProgressFloat())
                    : String.valueOf(Math.round(getProgressFloat()));
            canvas.drawText(text, x, bubblePaint.getTextSize(), bubblePaint);
        }
    }

    /** Sets up a BubbleSeekBar in one chain ending in build(). */
    public static class ConfigBuilder {
        public final BubbleSeekBar bar;
        public float min;
        public float max;
        public float progress;
        public boolean floatType;
        public int sectionCount;
        public boolean showSectionText;
        public int sectionTextPosition;

        public ConfigBuilder(BubbleSeekBar bar) {
            this.bar = bar;
            min = bar.min;
            max = bar.max;
            progress = bar.getProgressFloat();
            floatType = bar.floatType;
            sectionCount = bar.sectionCount;
            showSectionText = bar.showSectionText;
            sectionTextPosition = bar.sectionTextPosition;
        }

        public ConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public ConfigBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        public ConfigBuilder floatType() {
            floatType = true;
            return this;
        }

        public ConfigBuilder sectionCount(int count) {
            sectionCount = Math.max(1, count);
            return this;
        }

        public ConfigBuilder showSectionText() {
            showSectionText = true;
            return this;
        }

        public ConfigBuilder sectionTextPosition(int position) {
            sectionTextPosition = position;
            return this;
        }

        public void build() {
            bar.min = min;
            bar.max = max;
            bar.floatType = floatType;
            bar.sectionCount = sectionCount;
            bar.showSectionText = showSectionText;
            bar.sectionTextPosition = sectionTextPosition;
            bar.setMax(sectionCount);
            float range = max - min;
            bar.setProgress(range == 0 ? 0 : Math.round((progress - min) / range * sectionCount));
            bar.requestLayout();
        }
    }
}
