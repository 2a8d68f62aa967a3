/*
 * Handles a tap on a sticker row of StickerAdapter, choosing what to do from the "50109_" +
 * stickerId preference and the sticker's folder. With no state and a network, it marks the row
 * "downloading" and opens a download dialog whose logo is stickerResIds[listIndex]. It wires
 * CancelOnlineClickListener, StickerDownloadClickListener and StickerDismissListener to that
 * dialog and enqueues no download here. With "downloaded" and an existing folder, it either turns
 * the active sticker off or applies this one through the activity held by the
 * PreviewSwitchListener. A "downloaded" state without a folder is cleared.
 */
package app.effect;

import android.widget.Toast;

import analytics.Analytics;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.camera.function.main.ui.CameraApplication;
import com.camera.function.main.ui.CameraPreviewActivity;
import com.camera.function.main.ui.seekbar.NumberProgressBar;
import com.brarivel.quickvideo.ralvevel.R;

import app.download.EffectRegistry;
import app.preview.listener.PreviewSwitchListener;
import app.settings.AppConfig;

import java.io.File;
import java.util.Objects;

/**
 * Sticker-row counterpart of EffectClickListener, keyed by "50109_" + stickerId. Tapping the active
 * effect again turns it off.
 */
public class EffectOnlineClickListener implements View.OnClickListener {
    public final StickerAdapter owner;
    public final StickerAdapter.StickerHolder holder;
    public final int stickerId;
    public final int listIndex;

    /**
     * stickerId is the key and folder number, and listIndex is the list index.
     */
    public EffectOnlineClickListener(StickerAdapter parent, int stickerId, StickerAdapter.StickerHolder stickerHolder, int listIndex) {
        this.owner = parent;
        this.stickerId = stickerId;
        this.holder = stickerHolder;
        this.listIndex = listIndex;
    }

    @Override
    public void onClick(View view) {
        String state = PreferenceManager.getDefaultSharedPreferences(owner.context)
                .getString("50109_" + stickerId, null);
        // The expected folder is, for example, <downloadDir>/50109_3 for stickerId 3.
        File dir = new File(owner.downloadDir + File.separator + "50109_" + stickerId);

        // As in the effect flow, "downloading" only reaches the network check and does nothing
        // when online.
        if (state == null || !state.equals("downloaded")) {
            if (!AppConfig.isNetworkAvailable(owner.context)) {
                try {
                    Toast.makeText(owner.context, "No network", Toast.LENGTH_SHORT).show();
                } catch (Exception ignored) {}
            } else if (state == null) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.start();
                holder.downloadIcon.setVisibility(View.GONE);

                SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(owner.context).edit();
                // Marked before the dialog opens, so another tap lands in the ignored
                // "downloading" case.
                PrefWriter.store(new StringBuilder("50109_"), stickerId, ed, "downloading");

                Objects.requireNonNull(owner);
                System.currentTimeMillis();

                AlertDialog.Builder adBuilder = new AlertDialog.Builder(owner.context, R.style.DialogTheme);

                View adView = View.inflate(owner.context, R.layout.new_dialog_download, null);
                ImageView closeAd = (ImageView) adView.findViewById(R.id.close_ad);
                FrameLayout close = (FrameLayout) adView.findViewById(R.id.close);
                TextView content = (TextView) adView.findViewById(com.karumi.dexter.R.id.content);
                NumberProgressBar numberBar = (NumberProgressBar) adView.findViewById(R.id.number_bar);
                LinearLayout adLayout = (LinearLayout) adView.findViewById(R.id.ad_layout);
                View divider = adView.findViewById(R.id.divider);
                RelativeLayout downloadLayout = (RelativeLayout) adView.findViewById(R.id.download_layout);

                adBuilder.setView(adView);
                // The dialog is stored on the adapter, where the cancel, close and dismiss
                // listeners reach it.
                owner.dialog = adBuilder.create();
                owner.dialog.setCancelable(true);
                // The logo set next reads stickerResIds[listIndex]. listIndex must be in range, or this
                // throws before the dialog shows.
                owner.dialog.setCanceledOnTouchOutside(false);

                ((ImageView) adView.findViewById(R.id.logo)).setImageResource(owner.stickerResIds[listIndex]);

                // In this dialog the ad close button, ad frame and divider are hidden and only the
                // plain close button shows.
                closeAd.setVisibility(View.GONE);
                ((FrameLayout) adView.findViewById(R.id.frame_ad_layout)).setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                close.setVisibility(View.VISIBLE);

                // These listeners take listIndex before stickerId.
                closeAd.setOnClickListener(new CancelOnlineClickListener(owner, listIndex, holder, stickerId));
                close.setOnClickListener(new StickerDownloadClickListener(owner, listIndex, holder, stickerId));
                owner.dialog.setOnDismissListener(new StickerDismissListener(owner, downloadLayout, listIndex, holder, stickerId));

                // show() runs first so the window's attributes can then be set to 326dp wide in
                // pixels, wrapped height and centred; failures are ignored.
                try {
                    owner.dialog.show();
                    WindowManager.LayoutParams lp = owner.dialog.getWindow().getAttributes();
                    lp.width = Math.round(app.crypto.DensityUtils.dpToPx(owner.context, 326.0f));
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    owner.dialog.getWindow().setAttributes(lp);
                } catch (Exception ignored) {}

                // Pauses the sleep timer while the dialog is showing.
                owner.context.sendBroadcast(new Intent("stop_sleep_timer"));
            }
        } else if (dir.exists() && dir.isDirectory()) {
            // The row is highlighted before deciding whether the tap turns the sticker off or on.
            owner.selectedPosition = listIndex;
            String name;
            EffectRegistry.EffectEntry effInfo = new EffectRegistry.EffectEntry(
                    name = "50109_" + stickerId, 3, dir.getPath(), "50109_" + stickerId, "effect"
            );
            StickerAdapter.StickerSelectListener sticListener = owner.listener;
            if (sticListener != null) {
                // The adapter's listener must be a PreviewSwitchListener, whose activity holds the
                // camera preview state used below.
                PreviewSwitchListener pwd = (PreviewSwitchListener) sticListener;
                EffectRegistry.EffectEntry current = pwd.activity.onlineEffect;
                // Matched by name, for example "50109_3" for sticker id 3.
                if (current != null && current.name.equals(name)) {
                    // Tapping the active effect again turns it off
                    pwd.activity.resetStickerState();
                    pwd.activity.captureButton.setVisibility(View.INVISIBLE);
                    pwd.activity.stickerPanel.setVisibility(View.INVISIBLE);
                    CameraPreviewActivity activity = pwd.activity;
                    // After the reset the sticker panel comes back only if filterApplied or
                    // beautyOn is still set.
                    if (activity.filterApplied || activity.beautyOn) {
                        activity.stickerPanel.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Logs the entry's name, for example "50109_3", before the sticker is applied.
                    Analytics.logEvent(pwd.activity, "main_click_online_effect_para", effInfo.name);
                    CameraPreviewActivity activity = pwd.activity;
                    activity.isDeleteMode = true;
                    activity.cancelDelayedAction();
                    pwd.activity.captureButton.setVisibility(View.VISIBLE);
                    pwd.activity.filterPanelFrame.setVisibility(View.INVISIBLE);
                    // applySticker receives the entry built above, carrying this sticker's folder
                    // path.
                    pwd.activity.applySticker(effInfo);
                    pwd.activity.stickerPanel.setVisibility(View.VISIBLE);
                    pwd.activity.updateHdrState();
                    pwd.activity.disableTiltShift();
                    pwd.activity.stickerButton.setImageResource(R.drawable.selector_sticker_slt);
                    // Clears the highlight in each of the other effect adapters so that only this
                    // sticker shows as selected.
                    pwd.activity.effectAdapter.clearSelection();
                    pwd.activity.glassesAdapter.clearSelection();
                    pwd.activity.sceneEffectAdapter.clearSelection();
                    pwd.activity.frameAdapter.clearSelection();
                    pwd.activity.newEffectAdapter.clearSelection();
                    pwd.activity.summerEffectAdapter.clearSelection();
                    pwd.activity.onlineEffectAdapter.clearSelection();
                    pwd.activity.resetBeautyLevels();
                    CameraApplication.adsEnabled = false;
                }
            }
            // Redraws the sticker rows so selectedPosition takes effect.
            owner.notifyDataSetChanged();
        } else {
            // The files are missing despite "downloaded": removing the key and clearing the
            // selection make the next tap start a download again.
            SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(owner.context).edit();
            PrefWriter.store(new StringBuilder("50109_"), stickerId, ed, null);
            owner.clearSelection();
        }
    }
}
