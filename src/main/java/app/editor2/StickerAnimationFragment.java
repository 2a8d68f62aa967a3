/*
 * Drives the sticker animation panel. It previews an entrance ("in"), exit ("out") or looping
 * animation on the bound GifStickerView by running a ValueAnimator whose value is fed to the
 * sticker's draw time. The host must implement ConfirmListener, and bindSticker must be called
 * before the tab and apply methods can act, since they read the shared sticker field. The two seek
 * bars work in steps of 100 ms: progress is multiplied by 100 when written to the sticker and the
 * duration is divided by 100 when read back. The two adapters call back into this fragment.
 * animMode and animator are shared by every path, and each path replaces or pauses the previous
 * animator.
 */
package app.editor2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import animation.AnimationItem;
import app.crypto.DensityUtils;
import app.sticker.AnimateAdapter;
import app.sticker.PresetAdapter;
import com.brarivel.quickvideo.ralvevel.R;
import app.filter.TimeLog;
import synorio.demo.RatioTextHelper;
import sticker.GifStickerView;
import sticker.ThumbnailSpacingDecoration;

import java.util.List;

public class StickerAnimationFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Set in onCreateView; onActivityCreated looks up every child view from it, so it must run
     * after inflation.
     */
    public View rootView;

    public Context context;
    /**
     * Set in onAttach by casting the host context, so the host activity must implement
     * ConfirmListener.
     */
    public ConfirmListener callback;
    public GifStickerView sticker;
    public RecyclerView inRecyclerView;
    public RecyclerView cycleRecyclerView;
    public LinearLayoutManager inLayoutManager;
    public LinearLayoutManager cycleLayoutManager;
    public ImageView confirmButton;
    public TextView inTab;
    public TextView outTab;
    public TextView durationText;
    public SeekBar durationSeekBar;
    public SeekBar cycleDurationSeekBar;
    public PresetAdapter inAdapter;
    public AnimateAdapter cycleAdapter;
    /**
     * Only the latest preview animator is kept; each new preview pauses the previous one before
     * replacing it.
     */
    public ValueAnimator animator;
    /**
     * 0 is set by the in tab, 1 by the out tab and 2 by applyCycleAnimation. startAnimation builds
     * no animator for any other value.
     */
    public int animMode = 0;


    /**
     * Only the in and out ids change colours; any other id leaves both tabs as they are.
     */
    public final void highlightTab(int tabId) {
        if (tabId == R.id.in) {
            inTab.setTextColor(Color.parseColor("#ffffff"));
            outTab.setTextColor(Color.parseColor("#4c4c4c"));
        } else if (tabId == R.id.out) {
            inTab.setTextColor(Color.parseColor("#4c4c4c"));
            outTab.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both lists share this one decoration instance, giving 15 dp at the start and end.
        ThumbnailSpacingDecoration decoration = new ThumbnailSpacingDecoration();
        decoration.startSpacing = DensityUtils.dpToPx(15);
        decoration.endSpacing = DensityUtils.dpToPx(15);

        inRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_in_out_animate);
        inRecyclerView.addItemDecoration(decoration);
        inLayoutManager = new LinearLayoutManager(context);
        inLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        inRecyclerView.setLayoutManager(inLayoutManager);
        inRecyclerView.setNestedScrollingEnabled(false);

        cycleRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_cycle_animate);
        cycleRecyclerView.addItemDecoration(decoration);
        cycleLayoutManager = new LinearLayoutManager(context);
        cycleLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        cycleRecyclerView.setLayoutManager(cycleLayoutManager);
        cycleRecyclerView.setNestedScrollingEnabled(false);

        confirmButton = (ImageView) rootView.findViewById(R.id.iv_sticker_animate_confirm);
        inTab = (TextView) rootView.findViewById(R.id.in);
        outTab = (TextView) rootView.findViewById(R.id.out);
        durationText = (TextView) rootView.findViewById(R.id.tv_anim_duration);
        durationSeekBar = (SeekBar) rootView.findViewById(R.id.sticker_anim_duration);
        cycleDurationSeekBar = (SeekBar) rootView.findViewById(R.id.sticker_cycle_anim_duration);

        confirmButton.setOnClickListener(this);
        inTab.setOnClickListener(this);
        outTab.setOnClickListener(this);
        durationSeekBar.setOnSeekBarChangeListener(this);
        cycleDurationSeekBar.setOnSeekBarChangeListener(this);

        // Adapters are created only once, so if the view is rebuilt, the existing adapters and
        // their selection state are reattached to the new lists.
        if (inAdapter == null) {
            inAdapter = new PresetAdapter(context);
        }
        if (cycleAdapter == null) {
            cycleAdapter = new AnimateAdapter(context);
        }

        inRecyclerView.setAdapter(inAdapter);
        cycleRecyclerView.setAdapter(cycleAdapter);
        // Each adapter gets this fragment as its listener, which is how list taps reach
        // applyAnimations, applyCycleAnimation and the other apply methods.
        inAdapter.listener = this;
        cycleAdapter.callback = this;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException if the host does not implement ConfirmListener.
        callback = (ConfirmListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.new_fragment_sticker_animation, null);
        return rootView;
    }

    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_sticker_animate_confirm) {
            // Pauses the preview before handing control back, so the sticker is left at its
            // current draw time.
            if (animator != null) {
                animator.pause();
            }
            callback.onConfirm();
            return;
        }

        // Tab taps set the mode on both the sticker and the preset adapter so that they agree,
        // then restart the preview in the new direction.
        if (id == R.id.in) {
            animMode = 0;
            highlightTab(R.id.in);
            sticker.setAnimate_mode(animMode);
            inAdapter.animationMode = animMode;
            inAdapter.notifyDataSetChanged();
            startAnimation();

            return;
        }
        if (id == R.id.out) {
            highlightTab(R.id.out);
            animMode = 1;
            sticker.setAnimate_mode(animMode);
            inAdapter.animationMode = animMode;
            inAdapter.notifyDataSetChanged();
            startAnimation();
            return;
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TimeLog.logTimed("onProgressChanged: 123 = ", progress, "123");
        // The label is refreshed on every change, including programmatic setProgress calls from
        // bindSticker and onHiddenChanged.
        RatioTextHelper.setRatioText(progress, 10.0F, new StringBuilder(), "s", durationText);
        // Only user drags write back to the sticker, so syncing the bar from the sticker does not
        // loop back into it. Example: progress 25 gives 2500 ms.
        if (fromUser) {
            if (sticker != null) {
                sticker.setAnimDuration(progress * 100);
            }
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the panel is shown again, the controls are resynced from the sticker, which may
        // have changed while the panel was hidden, and the preview is replayed.
        if (!hidden) {
            // Runs only when the seek bar exists, a sticker is bound and the sticker is not ready.
            if (!(durationSeekBar == null || sticker == null || sticker.ready)) {
                // Modes 0 and 1 share the in/out bar; every other mode shows the cycle bar.
                // Integer division drops the remainder: 2550 ms gives progress 25.
                if (sticker.getAnimate_mode() == 0 || sticker.getAnimate_mode() == 1) {
                    cycleDurationSeekBar.setVisibility(View.INVISIBLE);
                    durationSeekBar.setVisibility(View.VISIBLE);
                    durationSeekBar.setProgress(sticker.getAnimDuration() / 100);
                    RatioTextHelper.setRatioText(durationSeekBar.getProgress(), 10.0F, new StringBuilder(), "s", durationText);
                } else {
                    durationSeekBar.setVisibility(View.INVISIBLE);
                    cycleDurationSeekBar.setVisibility(View.VISIBLE);
                    cycleDurationSeekBar.setProgress(sticker.getAnimDuration() / 100);
                    RatioTextHelper.setRatioText(cycleDurationSeekBar.getProgress(), 10.0F, new StringBuilder(), "s", durationText);
                }
            }
            if (!(inAdapter == null || cycleAdapter == null)) {
                inAdapter.sticker = sticker;
                inAdapter.notifyDataSetChanged();
                cycleAdapter.sticker = sticker;
                cycleAdapter.notifyDataSetChanged();
            }
            startAnimation();
        }
    }

    public final void startAnimation() {
        try {
            if (sticker != null) {
                if (!sticker.ready) {

                // The old animator is paused, not cancelled, before a new one replaces it.
                if (animator != null) {
                    animator.pause();
                }

                // In mode the draw time runs from 0 up to animDuration. Out mode covers the last
                // animDuration ms before the end time: an end time of 5000 and a duration of 1500
                // give 3500 to 5000. In both cases the value range equals the playback length, so
                // the draw time advances one unit per real millisecond.
                if (animMode == 0) {
                    animator = ValueAnimator.ofInt(0, sticker.animDuration);
                } else if (animMode == 1) {
                    animator = ValueAnimator.ofInt((int) (sticker.getEndTime() - sticker.animDuration), (int) sticker.getEndTime());
                } else {
                    // For mode 2 no preview is started, and the old animator stays paused.
                    return;
                }

                animator.setDuration(sticker.animDuration);
                animator.setStartDelay(0L);
                animator.addUpdateListener(new StartAnimationUpdateListener());
                animator.start();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores the sticker first, so later tab and apply calls see it even if the views are not
     * ready yet. If the adapters do not exist yet, nothing else is updated; onHiddenChanged
     * resyncs the controls later.
     */
    public void bindSticker(GifStickerView gifTextView) {
        sticker = gifTextView;
        // The mode decides which seek bar is shown and which one is loaded with the sticker's
        // duration.
        if (sticker.getAnimate_mode() == 0 || sticker.getAnimate_mode() == 1) {
            if (inAdapter != null) {
                inAdapter.sticker = sticker;
                inAdapter.notifyDataSetChanged();
                cycleAdapter.sticker = sticker;
                cycleAdapter.notifyDataSetChanged();
                cycleDurationSeekBar.setVisibility(View.INVISIBLE);
                durationSeekBar.setVisibility(View.VISIBLE);
                durationSeekBar.setProgress(sticker.getAnimDuration() / 100);
                RatioTextHelper.setRatioText(durationSeekBar.getProgress(), 10.0F, new StringBuilder(), "s", durationText);
                return;
            }
            return;
        }
        if (cycleAdapter != null) {
            cycleAdapter.sticker = sticker;
            cycleAdapter.notifyDataSetChanged();
            inAdapter.sticker = sticker;
            inAdapter.notifyDataSetChanged();
            durationSeekBar.setVisibility(View.INVISIBLE);
            cycleDurationSeekBar.setVisibility(View.VISIBLE);
            cycleDurationSeekBar.setProgress(sticker.getAnimDuration() / 100);
            RatioTextHelper.setRatioText(cycleDurationSeekBar.getProgress(), 10.0F, new StringBuilder(), "s", durationText);
        }
    }

    /**
     * Called for in/out list picks: the duration comes from the in/out seek bar (progress × 100),
     * and a loop selection is cleared.
     */
    public void applyAnimations(List<AnimationItem> animations) {
        durationSeekBar.setVisibility(View.VISIBLE);
        cycleDurationSeekBar.setVisibility(View.INVISIBLE);
        RatioTextHelper.setRatioText(durationSeekBar.getProgress(), 10.0F, new StringBuilder(), "s", durationText);
        // Choosing an in/out animation while in loop mode falls back to the in tab.
        if (animMode == 2) {
            animMode = 0;
            highlightTab(R.id.in);
            sticker.setAnimate_mode(animMode);
            inAdapter.animationMode = animMode;
            inAdapter.notifyDataSetChanged();
        }

        if(sticker !=null) {
            if (!sticker.ready) {
                sticker.setAnimDuration(durationSeekBar.getProgress() * 100);
                // The sticker's own list is cleared and refilled item by item, so it ends up
                // holding the same items as the argument.
                sticker.getAnimations().clear();
                for(int i  = 0; i < animations.size(); i++){
                    sticker.getAnimations().add(animations.get(i));
                }
                // Setting -1 clears the loop list's highlight, so only one kind of animation shows
                // as selected.
                cycleAdapter.selectedPosition = -1;
                cycleAdapter.notifyDataSetChanged();

                if (animator != null) {
                    animator.pause();
                    animator.cancel();
                }

                if (animMode == 0) {
                    animator = ValueAnimator.ofInt(0, sticker.animDuration);
                } else if (animMode == 1) {
                    animator = ValueAnimator.ofInt((int) (sticker.getEndTime() - sticker.animDuration), (int) sticker.getEndTime());
                }

                animator.setDuration(sticker.animDuration);
                animator.setStartDelay(0L);
                animator.addUpdateListener(new ApplyAnimationsUpdateListener());
                animator.start();
            }
        }
    }

    /**
     * Unlike the in/out paths, the duration is passed straight to the sticker without the ×100
     * step, and no preview animator is started here.
     */
    public void applyCycleAnimation(List<AnimationItem> animations, int duration) {
        durationSeekBar.setVisibility(View.INVISIBLE);
        cycleDurationSeekBar.setVisibility(View.VISIBLE);
        RatioTextHelper.setRatioText(duration, 1000.0F, new StringBuilder(), "s", durationText);
        animMode = 2;
        if(sticker !=null) {
            if (!sticker.ready) {
                sticker.setAnimDuration(duration);
                sticker.getAnimations().clear();
                // The mode is set on the sticker before its animation list is filled.
                sticker.setAnimate_mode(animMode);
                for(int i  = 0; i < animations.size(); i++){
                    sticker.getAnimations().add(animations.get(i));
                }
                // Clears the in/out list's highlight, the mirror of the step in applyAnimations.
                inAdapter.selectedPosition = -1;
                inAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Like applyAnimations, but the duration and the mode come from the caller instead of the seek
     * bar and the current tab.
     */
    public void applyAnimationWithMode(List<AnimationItem> animations, int duration, int mode) {
        animMode = mode;
        durationSeekBar.setVisibility(View.VISIBLE);
        cycleDurationSeekBar.setVisibility(View.INVISIBLE);
        RatioTextHelper.setRatioText(duration, 1000.0F, new StringBuilder(), "s", durationText);
        // A requested mode of 2 is turned into mode 0 with the in tab; modes 0 and 1 select the
        // matching tab.
        if (animMode == 2) {
            animMode = 0;
            highlightTab(R.id.in);
            sticker.setAnimate_mode(animMode);
            inAdapter.animationMode = animMode;
            inAdapter.notifyDataSetChanged();
        } else {
            highlightTab(animMode == 1 ? R.id.out : R.id.in);
            if (sticker != null) {
                sticker.setAnimate_mode(animMode);
            }
            inAdapter.animationMode = animMode;
            inAdapter.notifyDataSetChanged();
        }

        if(sticker !=null) {
            if (!sticker.ready) {
                // The duration is used as given, so the caller passes the full duration rather
                // than seek bar steps.
                sticker.setAnimDuration(duration);
                sticker.getAnimations().clear();
                for(int i  = 0; i < animations.size(); i++){
                    sticker.getAnimations().add(animations.get(i));
                }
                cycleAdapter.selectedPosition = -1;
                cycleAdapter.notifyDataSetChanged();

                if (animator != null) {
                    animator.pause();
                    animator.cancel();
                }

                if (animMode == 0) {
                    animator = ValueAnimator.ofInt(0, sticker.animDuration);
                } else if (animMode == 1) {
                    animator = ValueAnimator.ofInt((int) (sticker.getEndTime() - sticker.animDuration), (int) sticker.getEndTime());
                }

                animator.setDuration(sticker.animDuration);
                animator.setStartDelay(0L);
                animator.addUpdateListener(new ApplyModeUpdateListener());
                animator.start();
            }
        }
    }

    /** Names the draft restore and the selection listeners use for the calls above. */
    public void addAnimation(List<AnimationItem> animations, int duration, int mode) {
        applyAnimationWithMode(animations, duration, mode);
    }

    /**
     * Only delegates to applyCycleAnimation.
     */
    public void addLoopAnimation(List<AnimationItem> animations, int duration) {
        applyCycleAnimation(animations, duration);
    }

    /**
     * refreshBubble, setSelectedSticker and showBubbleControl all only call bindSticker.
     */
    public void refreshBubble(GifStickerView sticker) {
        bindSticker(sticker);
    }

    public void setSelectedSticker(GifStickerView sticker) {
        bindSticker(sticker);
    }

    public void showBubbleControl(GifStickerView sticker) {
        bindSticker(sticker);
    }

    /**
     * Implemented by the host activity; it is called after the preview is paused when the confirm
     * button is tapped.
     */
    public interface ConfirmListener {
        void onConfirm();
    }


    /**
     * Each of the three update listeners copies the animated value into the sticker's draw time
     * and makes the sticker visible on every frame; their bodies are identical.
     */
    class StartAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        StartAnimationUpdateListener() {
        }

        public void onAnimationUpdate(ValueAnimator animation) {
            // The animator was created with ofInt, so the animated value is an Integer.
            sticker.setDrawTime(((Integer) animation.getAnimatedValue()).intValue());
            sticker.setVisibility(View.VISIBLE);
        }
    }

    class ApplyAnimationsUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        ApplyAnimationsUpdateListener() {
        }

        public void onAnimationUpdate(ValueAnimator animation) {
            sticker.setDrawTime(((Integer) animation.getAnimatedValue()).intValue());
            sticker.setVisibility(View.VISIBLE);
        }
    }

    class ApplyModeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        ApplyModeUpdateListener() {
        }

        public void onAnimationUpdate(ValueAnimator animation) {
            sticker.setDrawTime(((Integer) animation.getAnimatedValue()).intValue());
            sticker.setVisibility(View.VISIBLE);
        }
    }
}
