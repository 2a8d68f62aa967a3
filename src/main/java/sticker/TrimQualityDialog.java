/*
 * Lets the user choose resolution, bitrate and frame rate before a trim. onCreate inflates the
 * layout, sizes the window, labels three seek bars and starts each at step 2. Each bar gets a
 * listener that toggles its default marker. The OK button gets a TrimStartClickListener, which
 * reads the bars' progress into height, bitrateLevel and fps and runs the trim on the host.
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

public class TrimQualityDialog extends Dialog {

  public Context context;

  public View root;
  public TextView okButton;
  public IndicatorSeekBar resolutionBar;
  public IndicatorSeekBar bitrateBar;
  public IndicatorSeekBar fpsBar;
  public int height;
  public String bitrateLevel;
  public int fps;
  public ImageView bitrateDefault;
  public ImageView resolutionDefault;
  public ImageView fpsDefault;
  /**
   * Set from outside; TrimStartClickListener casts it to RecordVideoTrimActivity.
   */
  public TrimHost host;


  /**
   * Declares no methods; it only types the host field.
   */
  public interface TrimHost {
  }

  public TrimQualityDialog(Context context) {
    super(context);
    this.context = context;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    root = LayoutInflater.from(context)
        .inflate(R.layout.dialog_video_record_trim_quality_layout, null);
    setContentView(root);

    setCancelable(true);
    // Back can close the dialog, but a touch outside cannot.
    setCanceledOnTouchOutside(false);

    getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    int dividerID = getContext().getResources()
        .getIdentifier("android:id/titleDivider", null, null);
    // The divider may not exist, in which case findViewById gives null and nothing is recolored.
    View divider = findViewById(dividerID);
    if (divider != null) {
      divider.setBackgroundColor(Color.TRANSPARENT);
    }

    WindowManager.LayoutParams lp = getWindow().getAttributes();

    // 330 dp wide, converted to pixels and rounded; the height wraps the content.
    lp.width = (Math.round(DensityUtils.dpToPx(330.0F)));
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    lp.gravity = Gravity.CENTER_VERTICAL;

    getWindow().setAttributes(lp);
    resolutionBar = (IndicatorSeekBar) root.findViewById(R.id.quality_seekbar);
    resolutionDefault = root.findViewById(R.id.quality_seekbar_default);
    resolutionBar.customTickTexts(new String[] { "640P", "720P", "1080P" });
    // Step 2 selects 1080P here, High for bitrate and 30 for fps, the values the click listener
    // reads when the bars stay untouched.
    resolutionBar.setProgress(2);

    bitrateBar = (IndicatorSeekBar) root.findViewById(R.id.bitrate_seekbar);
    bitrateDefault = root.findViewById(R.id.bitrate_seekbar_default);
    bitrateBar.customTickTexts(new String[] { "Low", "Medium", "High" });
    bitrateBar.setProgress(2);

    fpsBar = (IndicatorSeekBar) root.findViewById(R.id.fps_seekbar);
    fpsDefault = root.findViewById(R.id.fps_seekbar_default);
    fpsBar.customTickTexts(new String[] { "24", "25", "30", "50", "60" });
    fpsBar.setProgress(2);
    okButton = root.findViewById(R.id.text_ok);
    LinearLayout.LayoutParams params =
        (LinearLayout.LayoutParams) fpsDefault.getLayoutParams();
    // The fps marker's left margin is a span computed from the screen width, less 22 dp in pixels.
    int span = LayoutMath.computeSpan(42.0F, ScreenMetrics.getScreenWidth(), 4, 2);
    params.leftMargin = span - DensityUtils.dpToPx(22.0F);
    fpsDefault.setLayoutParams(params);

    // Listeners are attached last because they read the bar and marker fields assigned above.
    resolutionBar.setOnSeekChangeListener(new TrimResolutionIconListener(this));
    bitrateBar.setOnSeekChangeListener(new TrimBitrateIconListener(this));
    fpsBar.setOnSeekChangeListener(new TrimFpsIconListener(this));
    okButton.setOnClickListener(new TrimStartClickListener(this));
  }
}
