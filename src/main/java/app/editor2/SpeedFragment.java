package app.editor2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import androidx.fragment.app.Fragment;

import app.media2.EditorState;
import com.base.common.UI.ScaleView;
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_GlPlayerView;
import sticker.VideoPlayerView;

/**
 * Panel for choosing one of five playback speeds. Confirm stores the choice in the activity's
 * videoSpeed, and cancel sets the player back to that stored value.
 */
public class SpeedFragment extends Fragment {

    public SpeedCallback Row;

    public TextView speedText;
    public String speedLabel;
    public float speed;
    public New_GlPlayerView playerView;
    public AudioManagerFragment speedHelper;
    public ImageView confirmButton;
    public ImageView cancelButton;
    public View rootView;
    public ScaleView scaleView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        cancelButton = rootView.findViewById(R.id.speed_cancel);
        confirmButton = rootView.findViewById(R.id.speed_confirm);
        speedText = rootView.findViewById(R.id.scale_number);
        scaleView = rootView.findViewById(R.id.scaleview);
        // The panel starts at the editor's speed, selected on the scale, so confirm keeps it.
        if (Row != null) {
            speed = ((New_VideoEditActivity) Row).videoSpeed;
            scaleView.setLevel(Arrays.binarySearch(new float[]{0.25f, 0.5f, 1f, 1.5f, 2f}, speed));
        }
        // Cancel button → return to brush panel without changing speed
        cancelButton.setOnClickListener(v -> {
            if (Row != null) {
                // Row must be the New_VideoEditActivity, or the cast throws. After the panel
                // switch, the player speed is set back to videoSpeed, dropping any other speed
                // applied while the panel was open.
                New_VideoEditActivity videoActivity = (New_VideoEditActivity) Row;

                ((LinearLayout) EffectViewUtil.showLayoutAndFindView(((FrameLayout) videoActivity.findCachedViewById(com.karumi.dexter.R.id.content)), "content", 8, videoActivity, R.id.ll_effect_item)).setVisibility(View.VISIBLE);

                videoActivity.showBottomBar();
                videoActivity.showFragment(videoActivity.brushPanel);
                videoActivity.showEditFragment();
                videoActivity.pendingAction = 0;

                ((New_GlPlayerView) videoActivity.findCachedViewById(R.id.player_view_mp)).setPlayVideoSpeed(videoActivity.videoSpeed);
            }
        });

        // Confirm button → apply new speed and return to brush panel
        confirmButton.setOnClickListener(v -> {
            if (Row != null) {
                float selectedSpeed = speed;
                New_VideoEditActivity videoActivity = (New_VideoEditActivity) Row;
                // Only videoSpeed changes here. The player is rewound to 0 ms and is not handed
                // the new speed directly.
                videoActivity.videoSpeed = selectedSpeed;

                ((LinearLayout) EffectViewUtil.showLayoutAndFindView(((FrameLayout) videoActivity.findCachedViewById(com.karumi.dexter.R.id.content)), "content", 8, videoActivity, R.id.ll_effect_item)).setVisibility(View.VISIBLE);

                videoActivity.showBottomBar();
                videoActivity.showFragment(videoActivity.brushPanel);
                videoActivity.showEditFragment();
                videoActivity.pendingAction = 0;

                ((New_GlPlayerView) videoActivity.findCachedViewById(R.id.player_view_mp)).player.seekTo(0L);
            }
        });

        // Scale view: converts level index to actual speed multiplier
        scaleView.setOnScaleChangeListener(new ScaleView.OnScaleChangeListener() {
            @Override
            public void onScaleChanged(int level) {
                // Speed level mapping: 0=0.25x, 1=0.5x, 2=1x(normal), 3=1.5x, 4=2x
                switch (level) {
                    // Level 2 and any level outside 0 to 4 fall through to 1.0x.
                    default: speed = 1.0f; break;
                    case 0: speed = 0.25f; break;
                    case 1: speed = 0.5f; break;
                    case 3: speed = 1.5f; break;
                    case 4: speed = 2.0f; break;
                }
            }

            @Override
            public void onLabelChanged(int previousLabel, int nextLabel) {
                speedLabel = String.valueOf(previousLabel);
            }
        });

        // Apply the stored playback speed after a short delay
        if (EditorState.isDraft) {
            // Runs only if EditorState.isDraft is set when onActivityCreated runs. After 1000 ms it reads
            // playerView as it is at that moment, skips a null one, applies EditorState.draftVideoSpeed
            // as the speed and ignores any exception.
            getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                public void run() {
                    try {
                        VideoPlayerView activityPlayerView = playerView;
                        if (activityPlayerView != null) {
                            activityPlayerView.setPlayVideoSpeed(EditorState.draftVideoSpeed);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }, 1000L);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container. onActivityCreated finds its views through
        // rootView, so it needs this to have run.
        rootView = inflater.inflate(R.layout.new_fragment_speed_layout, container, false);
        return rootView;
    }
    public interface SpeedCallback {
    }
}
