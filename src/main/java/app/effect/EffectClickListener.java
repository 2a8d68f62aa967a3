/*
 * Runs the tap flow for one online effect row of SummerEffectAdapter, branching on the stored
 * state and on whether the effect folder exists. With no state and a network, it builds and shows
 * a download dialog, stores it in owner.dialog, and enqueues the archive download with an
 * EffectDownloadCallback. It also attaches CancelClickListener, CloseClickListener and
 * DialogDismissListener to the dialog, and these later dismiss it. With "downloaded" and an
 * existing folder it selects the effect through the adapter's listener. With "downloaded" and no
 * folder it clears the state.
 */
package app.effect;

import android.widget.Toast;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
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

import com.camera.function.main.ui.seekbar.NumberProgressBar;
import com.brarivel.quickvideo.ralvevel.R;

import app.crypto.DensityUtils;
import app.http.Downloader;
import app.httpcore.DownloadRequest;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.audio.PathAppender;
import app.download.EffectRegistry;
import app.music.StoragePathBuilder;
import app.preview.listener.SummerEffectSelectListener;
import app.settings.AppConfig;

import java.io.File;
import java.util.Objects;

/**
 * Handles a tap on an online effect row using the state stored under "summer_" + effectNumber. No
 * value starts a download, "downloaded" applies the effect, and "downloading" is ignored.
 */
public class EffectClickListener implements View.OnClickListener {
    public final SummerEffectAdapter owner;
    public final SummerEffectAdapter.OnlineEffectHolder holder;
    public final int listIndex;
    public final int effectNumber;

    /**
     * effectNumber is the number in preference keys and folder names, and listIndex is the list
     * index. Callers must pass them in this order.
     */
    public EffectClickListener(SummerEffectAdapter adapter, int effectNumber, SummerEffectAdapter.OnlineEffectHolder holder, int listIndex) {
        this.owner = adapter;
        this.effectNumber = effectNumber;
        this.holder = holder;
        this.listIndex = listIndex;
    }

    @Override
    public void onClick(View view) {
        String state = PreferenceManager.getDefaultSharedPreferences(owner.context)
                .getString("summer_" + effectNumber, null);
        // The unpacked effect is expected in a folder such as <downloadDir>/summer_7 for
        // effectNumber 7; only the downloaded branch checks it.
        File dir = new File(owner.downloadDir + File.separator + "summer_" + effectNumber);

        // Every state other than "downloaded" lands here. "downloading" matches neither inner
        // branch, so it does nothing when online but still shows the no-network toast when
        // offline.
        if (state == null || !state.equals("downloaded")) {
            if (!AppConfig.isNetworkAvailable(owner.context)) {
                // A failing toast is swallowed so the click handler still returns normally.
                try {
                    Toast.makeText(owner.context, "No network", Toast.LENGTH_SHORT).show();
                } catch (Exception ignored) {}
            } else if (state == null) {
                // Not downloaded yet: mark as downloading and show the download dialog
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.start();
                holder.downloadIcon.setVisibility(View.GONE);
                holder.redDot.setVisibility(View.GONE);

                SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(owner.context).edit();
                // Written before the dialog is built, so a second tap while the download runs
                // falls into the ignored "downloading" case.
                PrefWriter.store(new StringBuilder("summer_"), effectNumber, ed, "downloading");

                Objects.requireNonNull(owner);
                System.currentTimeMillis();

                Context ctx = owner.context;
                AlertDialog.Builder adBuilder = new AlertDialog.Builder(ctx, R.style.DialogTheme);

                View adView = View.inflate(owner.context, R.layout.new_dialog_download, null);
                ImageView closeAd = (ImageView) adView.findViewById(R.id.close_ad);
                ImageView logo = (ImageView) adView.findViewById(R.id.logo);
                FrameLayout close = (FrameLayout) adView.findViewById(R.id.close);
                TextView content = (TextView) adView.findViewById(com.karumi.dexter.R.id.content);
                NumberProgressBar numberBar = (NumberProgressBar) adView.findViewById(R.id.number_bar);
                LinearLayout adLayout = (LinearLayout) adView.findViewById(R.id.ad_layout);
                FrameLayout frameAdLayout = (FrameLayout) adView.findViewById(R.id.frame_ad_layout);
                View divider = adView.findViewById(R.id.divider);
                RelativeLayout downloadLayout = (RelativeLayout) adView.findViewById(R.id.download_layout);

                adBuilder.setView(adView);
                // The dialog is kept on the adapter because the cancel, close and download
                // callback code dismiss it through owner.dialog; each new download replaces the
                // earlier reference.
                owner.dialog = adBuilder.create();
                owner.dialog.setCancelable(true);
                // The back key can still cancel the dialog but a touch outside cannot; either way
                // DialogDismissListener runs.
                owner.dialog.setCanceledOnTouchOutside(false);

                // The logo address base depends on AppConfig.useAltDomain, with the effect number
                // and ".png" appended, for example ...7.png. Only this branch catches load errors.
                if (AppConfig.useAltDomain) {
                    try {
                        ImageRequest req = ImageLoader.with(owner.context)
                                .load(DensityUtils.decrypt("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayUoPDCa3VONzH1qAJhykM6Riym5aEEdVmwILQh3BTOrMYRTBAPfs1op")
                                        + effectNumber + ".png");
                        req.priority = 1;
                        req.into(logo);
                    } catch (Exception ignored) {}
                } else {
                    ImageRequest req = ImageLoader.with(owner.context)
                            .load(DensityUtils.decrypt("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQPd+i7gQtlOhux4AsjoLGbKEJSUGJz2gNhUEAnCjaD0F8BGUmawTQ6X")
                                    + effectNumber + ".png");
                    req.priority = 1;
                    req.into(logo);
                }

                // A download is enqueued only when downloadKeys has an entry at listIndex;
                // otherwise the dialog still shows but nothing is downloaded.
                if (owner.downloadKeys.size() > 0 && owner.downloadKeys.size() > listIndex) {
                    closeAd.setVisibility(View.GONE);
                    frameAdLayout.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    close.setVisibility(View.VISIBLE);

                    // The stored key for this list index is decrypted into the value the
                    // Downloader is built from.
                    final String keyEff = DensityUtils.decrypt(owner.downloadKeys.get(listIndex));
                    DownloadRequest request = new Downloader<>(keyEff);
                    // The cancel and dismiss paths pass this same list index to DownloadRequest.cancel.
                    request.position = listIndex;

                    StringBuilder builder = new StringBuilder();
                    StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_DOWNLOADS, builder);
                    // The archive goes to a "camera" folder under the public Downloads directory,
                    // for example summer_7.zip for effectNumber 7.
                    String relaPath = PathAppender.join(builder, File.separator, "camera");
                    String relaName = "summer_" + effectNumber + ".zip";

                    // The callback receives the holder, effectNumber and listIndex so it can hide
                    // the progress bar, mark the effect "downloaded" and select it once the file
                    // arrives.
                    request.enqueue(new EffectDownloadCallback(owner, relaPath, relaName, downloadLayout, holder, effectNumber, listIndex));
                }

                // These listeners take listIndex before effectNumber.
                closeAd.setOnClickListener(new CancelClickListener(owner, listIndex, holder, effectNumber));
                close.setOnClickListener(new CloseClickListener(owner, listIndex, holder, effectNumber));
                owner.dialog.setOnDismissListener(new DialogDismissListener(owner, downloadLayout, listIndex, holder, effectNumber));

                // show() must run before the window attributes are read. The width becomes 326dp
                // in pixels, the height wraps its content and the dialog is centred; any failure
                // here is ignored so the broadcast below still goes out.
                try {
                    owner.dialog.show();
                    WindowManager.LayoutParams lp = owner.dialog.getWindow().getAttributes();
                    lp.width = Math.round(app.crypto.DensityUtils.dpToPx(owner.context, 326.0f));
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    owner.dialog.getWindow().setAttributes(lp);
                } catch (Exception ignored) {}

                // Pauses the sleep timer while the dialog is open; DialogDismissListener sends the
                // matching start broadcast.
                owner.context.sendBroadcast(new Intent("stop_sleep_timer"));

                // Only effect numbers above 20 get their red-point key set to "clear", for example
                // summer_red_point_21 for effectNumber 21.
                if (effectNumber > 20) {
                    SharedPreferences.Editor ed2 = PreferenceManager.getDefaultSharedPreferences(owner.context).edit();
                    PrefWriter.store(new StringBuilder("summer_red_point_"), effectNumber, ed2, "clear");
                }
            }
        } else if (dir.exists() && dir.isDirectory()) {
            // Highlights this row by list index; notifyDataSetChanged below redraws with the new
            // selection.
            owner.selectedPosition = listIndex;
            // The entry uses "summer_" + effectNumber for both name fields, type 3 and the folder
            // path, the same shape EffectDownloadCallback builds after a download.
            EffectRegistry.EffectEntry effInfo = new EffectRegistry.EffectEntry(
                    "summer_" + effectNumber, 3, dir.getPath(), "summer_" + effectNumber, "effect"
            );
            SummerEffectAdapter.OnEffectSelectListener listener = owner.listener;
            if (listener != null) {
                ((SummerEffectSelectListener) listener).onSummerEffectSelected(effInfo);
            }
            owner.notifyDataSetChanged();
        } else {
            // Marked as downloaded but the files are gone: reset the state
            owner.clearSelection();
            SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(owner.context).edit();
            // With the key removed, the next tap takes the download branch again.
            PrefWriter.store(new StringBuilder("summer_"), effectNumber, ed, null);
        }
    }
}
