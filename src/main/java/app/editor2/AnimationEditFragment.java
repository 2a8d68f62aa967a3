/*
 * Drives the editor's animation panel. onActivityCreated looks up the buttons and indicator
 * circles and routes their clicks to onClick. onClick applies a scale type or play mode to the
 * player when it is a BubbleView and moves the matching indicator. The confirm button returns
 * control to the activity's edit fragment and restores its player controls. Each time the panel is
 * shown again, onHiddenChanged reads the player's mode and scale type back so the indicators
 * match, so player must be set from outside before then.
 */
package app.editor2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView;

import app.crypto.DensityUtils;
import app.util.BubbleView;
import sticker.GifStickerView;

import java.util.Objects;

/**
 * Listens for clicks on seven image buttons; its three SeekBar callbacks are empty.
 */
public class AnimationEditFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * The attaching activity, held under the empty callback interface; the confirm action casts it
     * back to New_VideoEditActivity.
     */
    public AnimationEditCallback activity;
    public ImageView restoreButton;
    public ImageView fullButton;
    public ImageView centerButton;
    public View rootView;
    /**
     * Sticker view the buttons act on. Each click handler first checks that it is a BubbleView,
     * while onHiddenChanged casts it without checking.
     */
    public GifStickerView player;
    public ImageView confirmButton;
    public ImageView fullCircle;
    public ImageView centerCircle;
    public ImageView restoreCircle;
    /**
     * Last chosen play mode: 0 is play once, 1 loop, 2 play last. The same codes go to setPlayMode
     * and updatePlayModeIndicator.
     */
    public int playMode = 0;
    public ImageView playOnceButton;
    public ImageView playLoopButton;
    public ImageView playLastButton;
    public ImageView playOnceCircle;
    public ImageView playLoopCircle;
    public ImageView playLastCircle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to any context that is not a New_VideoEditActivity throws ClassCastException
        // here.
        activity = (AnimationEditCallback) ((New_VideoEditActivity) context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters are not resolved against
        // container.
        this.rootView = inflater.inflate(R.layout.new_fragment_animation_edit, null);
        return rootView;
    }

    public interface AnimationEditCallback {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DensityUtils.dpToPx(15);
        DensityUtils.dpToPx(15);
        // Views are looked up here, so the indicator methods and onClick depend on this having run
        // first.
        restoreButton = rootView.findViewById(R.id.iv_restore);
        fullButton = rootView.findViewById(R.id.iv_full);
        centerButton = rootView.findViewById(R.id.iv_center);
        confirmButton = rootView.findViewById(R.id.iv_animation_edit_confirm);

        fullCircle = rootView.findViewById(R.id.iv_full_circle);
        centerCircle = rootView.findViewById(R.id.iv_center_circle);
        restoreCircle = rootView.findViewById(R.id.iv_restore_circle);

        playOnceCircle = rootView.findViewById(R.id.iv_play_once_circle);
        playLoopCircle = rootView.findViewById(R.id.iv_play_loop_circle);
        playLastCircle = rootView.findViewById(R.id.iv_play_last_circle);

        playOnceButton = rootView.findViewById(R.id.iv_play_once);
        playLoopButton = rootView.findViewById(R.id.iv_play_loop);
        playLastButton = rootView.findViewById(R.id.iv_play_last);

        restoreButton.setOnClickListener(this);
        fullButton.setOnClickListener(this);
        centerButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        playLoopButton.setOnClickListener(this);
        playOnceButton.setOnClickListener(this);
        playLastButton.setOnClickListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Hides all three scale circles, then shows the one for type: FIT_CENTER shows the center
     * circle, CENTER_CROP the full circle and CENTER the restore circle. Any other type leaves all
     * three hidden.
     */
    public final void updateScaleTypeIndicator(ImageView.ScaleType type) {
        fullCircle.setVisibility(View.GONE);
        centerCircle.setVisibility(View.GONE);
        restoreCircle.setVisibility(View.GONE);
        if (type == ImageView.ScaleType.FIT_CENTER) {
            centerCircle.setVisibility(View.VISIBLE);
        } else if (type == ImageView.ScaleType.CENTER_CROP) {
            fullCircle.setVisibility(View.VISIBLE);
        } else if (type == ImageView.ScaleType.CENTER) {
            restoreCircle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same hide-then-show scheme for the play mode; a mode outside 0 to 2 leaves every circle
     * hidden.
     */
    public final void updatePlayModeIndicator(int mode) {
        playLoopCircle.setVisibility(View.GONE);
        playOnceCircle.setVisibility(View.GONE);
        playLastCircle.setVisibility(View.GONE);
        if (mode == 0) {
            playOnceCircle.setVisibility(View.VISIBLE);
        } else if (mode == 1) {
            playLoopCircle.setVisibility(View.VISIBLE);
        } else if (mode == 2) {
            playLastCircle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Restore always marks the CENTER indicator, while the player goes back to whatever
            // getOldScaleType returns.
            case R.id.iv_restore:
                Objects.requireNonNull(activity);
                updateScaleTypeIndicator(ImageView.ScaleType.CENTER);

                if (player != null && player instanceof BubbleView) {
                    ((BubbleView) player).setScaleType(((BubbleView) player).getOldScaleType());
                }
                break;
            case R.id.iv_full:
                updateScaleTypeIndicator(ImageView.ScaleType.CENTER_CROP);

                Objects.requireNonNull(activity);
                if (player != null && player instanceof BubbleView) {
                    ((BubbleView) player).setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                break;
            case R.id.iv_center:
                updateScaleTypeIndicator(ImageView.ScaleType.FIT_CENTER);

                Objects.requireNonNull(activity);
                if (player != null && player instanceof BubbleView) {
                    ((BubbleView) player).setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                break;
            // Confirm switches the activity to its edit fragment and shows the seek bar and play
            // button again.
            case R.id.iv_animation_edit_confirm:
                New_VideoEditActivity activity = (New_VideoEditActivity) this.activity;
                activity.showFragment(activity.editFragment);
                ((New_CustomPlayerControlView) activity.findCachedView(R.id.player_control_view)).showSeekBar();
                ((New_CustomPlayerControlView) activity.findCachedView(R.id.player_control_view)).showPlayButton();
                // With more than one clip, playback is first sent to position 0 through
                // seekDelayed and then paused; a single clip is only paused.
                if (New_VideoEditActivity.videoBeanList.size() > 1) {
                    activity.seekDelayed(0);
                    activity.pausePlayback();
                } else {
                    activity.pausePlayback();
                }
                activity.pendingAction = 10;
                break;
            case R.id.iv_play_once:
                // playMode and the indicator change even when player is not a BubbleView.
                playMode = 0;
                updatePlayModeIndicator(0);
                if (player != null && player instanceof BubbleView) {
                    ((BubbleView) player).setPlayMode(0);
                }
                break;
            case R.id.iv_play_loop:
                playMode = 1;
                updatePlayModeIndicator(1);
                if (player != null && player instanceof BubbleView) {
                    ((BubbleView) player).setPlayMode(1);
                }
                break;
            case R.id.iv_play_last:
                playMode = 2;
                updatePlayModeIndicator(2);
                if (player != null && player instanceof BubbleView) {
                    ((BubbleView) player).setPlayMode(2);
                }
                break;

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs only on showing. The player must be a non-null BubbleView here, or the cast throws.
        if (!hidden) {
            playMode = ((BubbleView) player).getPlayMode();
            updateScaleTypeIndicator(((BubbleView) player).getOldScaleType());
            updatePlayModeIndicator(playMode);
        }
    }
}
