/*
 * Builds a dialog with three tick-labelled IndicatorSeekBar controls for output resolution,
 * bitrate and frame rate, each with a default-marker icon under one tick. onCreate inflates the
 * layout and sizes the window. It then sets each bar's labels and starting progress, offsets the
 * three marker icons, and hands this dialog to one change listener per bar and to the OK click
 * listener. Those listener classes receive the dialog itself, so its public view and value fields
 * are the state they share with it. The view fields are filled only once onCreate has run.
 */
package sticker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.warkiz.widget.IndicatorSeekBar;
import com.brarivel.quickvideo.ralvevel.R;
import app.screenrecord.LayoutMath;
import app.settings.ScreenMetrics;
import app.crypto.DensityUtils;

public class CompressQualityDialog extends Dialog {

    /**
     * Inflated root; the seek bars, icons and OK button are all looked up inside it.
     */
    public View contentView;

    public Context context;

    public TextView okButton;
    public IndicatorSeekBar qualitySeekBar;
    public IndicatorSeekBar bitrateSeekBar;
    public IndicatorSeekBar fpsSeekBar;

    public ImageView qualityDefaultIcon;
    public ImageView bitrateDefaultIcon;
    public ImageView fpsDefaultIcon;

    public int height = 0;
    public int fps = 0;
    public String bitrateLevel;

    public CompressDialogListener listener;

    public CompressQualityDialog(Context context) {
        super(context);
        this.context = context;
    }
    public interface CompressDialogListener {


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with a null parent, so the root's layout params are not applied; the window
        // attributes set below decide the size instead.
        contentView = LayoutInflater.from(this.context).inflate(R.layout.new_dialog_video_compress_quality_layout, null);
        setContentView(contentView);

        // The back key dismisses the dialog, but a tap outside the window does not.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);

        // Replaces the default dialog frame behind the inflated layout with a transparent
        // background.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // getIdentifier yields 0 when the name is unknown, and the null check covers a divider
        // that is not found.
        int dividerId = getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        // Fixed 330dp width converted to pixels and rounded; the height wraps the content.
        layoutParams.width = Math.round(DensityUtils.dpToPx(330f));
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        this.getWindow().setAttributes(layoutParams);

        qualitySeekBar = (IndicatorSeekBar) contentView.findViewById(R.id.quality_seekbar);
        qualityDefaultIcon = (ImageView) contentView.findViewById(R.id.quality_seekbar_default);
        qualitySeekBar.customTickTexts(new String[]{
                "640P",
                "720P",
                "1080P"
        });
        qualitySeekBar.setProgress(1.0f);

        bitrateSeekBar = (IndicatorSeekBar) contentView.findViewById(R.id.bitrate_seekbar);
        bitrateDefaultIcon = (ImageView) contentView.findViewById(R.id.bitrate_seekbar_default);
        bitrateSeekBar.customTickTexts(new String[]{
                "Low",
                "Medium",
                "High"
        });
        bitrateSeekBar.setProgress(1.0f);

        fpsSeekBar = (IndicatorSeekBar) contentView.findViewById(R.id.fps_seekbar);
        fpsDefaultIcon = (ImageView) contentView.findViewById(R.id.fps_seekbar_default);
        fpsSeekBar.customTickTexts(new String[]{
                "24",
                "25",
                "30",
                "50",
                "60"
        });
        fpsSeekBar.setProgress(2.0f);

        okButton = (TextView) contentView.findViewById(R.id.text_ok);

        //qualityDefaultIcon
        LinearLayout.LayoutParams qualityDefaultIconLayoutParam = (LinearLayout.LayoutParams) qualityDefaultIcon.getLayoutParams();
        // Each marker's left margin is computeSpan's result minus 22dp. The fps bar passes 4 and 2
        // where the other two pass 2 and 1, in line with its five labels (four gaps) against three
        // (two gaps).
        qualityDefaultIconLayoutParam.leftMargin = LayoutMath.computeSpan(36f, ScreenMetrics.getScreenWidth(), 2, 1) - DensityUtils.dpToPx(22f);
        qualityDefaultIcon.setLayoutParams(qualityDefaultIconLayoutParam);

        //bitRateDefault
        LinearLayout.LayoutParams bitRateDefaultIconLayoutParam = (LinearLayout.LayoutParams) bitrateDefaultIcon.getLayoutParams();
        bitRateDefaultIconLayoutParam.leftMargin = LayoutMath.computeSpan(36f, ScreenMetrics.getScreenWidth(), 2, 1) - DensityUtils.dpToPx(22f);
        bitrateDefaultIcon.setLayoutParams(bitRateDefaultIconLayoutParam);

        //fps default
        LinearLayout.LayoutParams fpsDefaultIconLayoutParam = (LinearLayout.LayoutParams) fpsDefaultIcon.getLayoutParams();
        fpsDefaultIconLayoutParam.leftMargin = LayoutMath.computeSpan(36f, ScreenMetrics.getScreenWidth(), 4, 2) - DensityUtils.dpToPx(22f);
        fpsDefaultIcon.setLayoutParams(fpsDefaultIconLayoutParam);

        // Each listener is given this dialog and is attached only after the starting progress
        // values above are set.
        qualitySeekBar.setOnSeekChangeListener(new CompressResolutionIconListener(this));

        bitrateSeekBar.setOnSeekChangeListener(new CompressBitrateIconListener(this));

        fpsSeekBar.setOnSeekChangeListener(new CompressFpsIconListener(this));

        //on click ok
        okButton.setOnClickListener(new CompressStartClickListener(this));
    }
}
