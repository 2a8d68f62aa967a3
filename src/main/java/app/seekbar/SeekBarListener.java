/*
 * Extends the seek bar library's OnSeekChangeListener, naming the seeking, touch-start and
 * touch-stop callbacks an implementer must provide.
 */
package app.seekbar;

import com.warkiz.widget.IndicatorSeekBar;

import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

public interface SeekBarListener extends OnSeekChangeListener {

    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
