/*
 * Builds the dialog where the user picks resolution, bitrate and frame rate before a download.
 * onCreate inflates the layout and makes the window 330 dp wide. It labels the three
 * IndicatorSeekBars, moves each to its starting step, places a marker icon over that step and
 * attaches the listeners. The seek listeners toggle the markers. DownloadClickListener reads the
 * bars, writes videoHeight, videoBitrate and fps back here, and starts the download, so host must
 * be set before OK is pressed.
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

import app.screenrecord.LayoutMath;
import com.warkiz.widget.IndicatorSeekBar;
import com.brarivel.quickvideo.ralvevel.R;
import app.settings.ScreenMetrics;
import app.crypto.DensityUtils;

public class DownloadQualityDialog extends Dialog {
    /**
     * Receives the chosen settings. DownloadClickListener casts it to New_DownloadActivity, so any
     * other implementation fails at that point.
     */
    public DownloadHost host;
    public IndicatorSeekBar qualitySeekBar;
    public IndicatorSeekBar bitrateSeekBar;
    public IndicatorSeekBar fpsSeekBar;
    public ImageView qualityDefaultIcon;
    public ImageView bitrateDefaultIcon;
    public ImageView fpsDefaultIcon;
    public TextView okButton;
    /**
     * These three are written only by DownloadClickListener from the bar steps, and stay 0 until
     * OK is pressed.
     */
    public int videoHeight;
    public int videoBitrate;
    public int fps;
    public View contentView;
    public Context context;

    public interface DownloadHost {
    }

    public DownloadQualityDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout is inflated with a null parent, so the XML root's layout params are not
        // applied; the window attributes below set the size.
        contentView = LayoutInflater.from(this.context).inflate(R.layout.new_dialog_video_download_quality_layout, null);
        setContentView(contentView);
        setCancelable(true);
        // Back closes the dialog, but a touch outside it does not.
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Looks up the platform title divider by name and, only when it is found, makes it
        // transparent.
        View divider = findViewById(getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = Math.round(DensityUtils.dpToPx(330.0f));
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER_VERTICAL;
        getWindow().setAttributes(attributes);
        this.qualitySeekBar = (IndicatorSeekBar) contentView.findViewById(R.id.quality_seekbar);
        this.qualityDefaultIcon = (ImageView) contentView.findViewById(R.id.quality_seekbar_default);
        // The label order must match the step tables in DownloadClickListener: step 0 is 640, step
        // 1 is 720 and step 2 is 1080.
        this.qualitySeekBar.customTickTexts(new String[]{"640P", "720P", "1080P"});
        // The starting steps 1, 2 and 2 (720P, "5" and "30") are the same steps at which the seek
        // listeners show the marker icons.
        this.qualitySeekBar.setProgress(1.0f);
        this.bitrateSeekBar = (IndicatorSeekBar) contentView.findViewById(R.id.bitrate_seekbar);
        this.bitrateDefaultIcon = (ImageView) contentView.findViewById(R.id.bitrate_seekbar_default);
        this.bitrateSeekBar.customTickTexts(new String[]{"1", "2", "5", "10", "15", "20"});
        this.bitrateSeekBar.setProgress(2.0f);
        this.fpsSeekBar = (IndicatorSeekBar) contentView.findViewById(R.id.fps_seekbar);
        this.fpsDefaultIcon = (ImageView) contentView.findViewById(R.id.fps_seekbar_default);
        this.fpsSeekBar.customTickTexts(new String[]{"24", "25", "30", "50", "60"});
        this.fpsSeekBar.setProgress(2.0f);
        this.okButton = (TextView) contentView.findViewById(R.id.text_ok);
        LinearLayout.LayoutParams qualityIconParams = (LinearLayout.LayoutParams) this.qualityDefaultIcon.getLayoutParams();
        // Each marker's left margin is LayoutMath.computeSpan minus a fixed dp offset. The last
        // two arguments equal the bar's segment count and starting step: 2 and 1 for three ticks,
        // 5 and 2 for six, 4 and 2 for five.
        qualityIconParams.leftMargin = LayoutMath.computeSpan(36.0f, ScreenMetrics.getScreenWidth(), 2, 1) - DensityUtils.dpToPx(22.0f);
        this.qualityDefaultIcon.setLayoutParams(qualityIconParams);
        LinearLayout.LayoutParams bitrateIconParams = (LinearLayout.LayoutParams) this.bitrateDefaultIcon.getLayoutParams();
        bitrateIconParams.leftMargin = LayoutMath.computeSpan(36.0f, ScreenMetrics.getScreenWidth(), 5, 2) - DensityUtils.dpToPx(19.0f);
        this.bitrateDefaultIcon.setLayoutParams(bitrateIconParams);
        LinearLayout.LayoutParams fpsIconParams = (LinearLayout.LayoutParams) this.fpsDefaultIcon.getLayoutParams();
        fpsIconParams.leftMargin = LayoutMath.computeSpan(36.0f, ScreenMetrics.getScreenWidth(), 4, 2) - DensityUtils.dpToPx(22.0f);
        this.fpsDefaultIcon.setLayoutParams(fpsIconParams);
        // The listeners are attached last, after every bar already has its starting step.
        this.qualitySeekBar.setOnSeekChangeListener(new DownloadQualitySeekListener(this));
        this.bitrateSeekBar.setOnSeekChangeListener(new DownloadBitrateSeekListener(this));
        this.fpsSeekBar.setOnSeekChangeListener(new DownloadFpsSeekListener(this));
        this.okButton.setOnClickListener(new DownloadClickListener(this));
    }
}
