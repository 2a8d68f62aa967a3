/*
 * Non-cancelable dialog with a transparent background and a 330 dp wide window, showing a message
 * and a horizontal progress bar that runs from 0 to 100. updateProgress posts each value as a
 * what=0 message to a ProgressHandler, which applies it to progressView. The dismiss listener
 * clears any queued messages so none run after the dialog closes.
 */
package app.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import adContainer.ColorUtils;
import app.crypto.DensityUtils;

import com.base.common.UI.HorizontalProgressView;
import com.brarivel.quickvideo.ralvevel.R;

public class ProgressDialog2 extends Dialog
{
    public Handler dismissHandler;
    public HorizontalProgressView progressView;
    public TextView messageView;
    
    public ProgressDialog2(Context context)
    {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.my_progress_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The platform title divider is looked up by its resource name, and when it exists it is
        // made transparent so no line shows above the content.
        View titleDivider = findViewById(getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
        if (titleDivider != null)
        {
            titleDivider.setBackgroundColor(Color.TRANSPARENT);
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = Math.round(DensityUtils.dpToPx(330f));
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER_VERTICAL;
        getWindow().setAttributes(params);
        progressView = findViewById(R.id.progressView);
        messageView = findViewById(R.id.msg);
        progressView.setStartProgress(0);
        progressView.setEndProgress(100);
        progressView.setStartColor(ColorUtils.getColor(getContext(), R.color.select_lightratio));
        progressView.setEndColor(ColorUtils.getColor(getContext(), R.color.select_ratio));
        progressView.setTrackEnabled(true);
        progressView.setAnimateType(0);
        progressView.setProgress(0);
        // ProgressHandler calls Handler's no-argument constructor, so it binds to the looper of
        // the thread that constructs this dialog.
        dismissHandler = new ProgressHandler(this);
        setOnDismissListener(new ProgressDismissListener(this));
    }
    
    public void updateProgress(int progress)
    {
        if (dismissHandler != null)
        {
            // A new value is dropped while a what=0 message is still queued, so bursts collapse:
            // calls with 10 and then 20 before the handler runs leave the bar at 10 until the next
            // call.
            if (!dismissHandler.hasMessages(0))
            {
                Message message = dismissHandler.obtainMessage();
                message.arg1 = progress;
                message.what = 0;
                dismissHandler.sendMessage(message);
            }
        }
    }
    
    public void setProgress(int progress)
    {
        updateProgress(progress);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void show()
    {
        super.show();
    }
}
