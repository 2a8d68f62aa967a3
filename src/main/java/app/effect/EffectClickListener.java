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
 * Handles a tap on an online effect row using the state stored under "summer_" + position. No
 * value starts a download, "downloaded" applies the effect, and "downloading" is ignored.
 */
public class EffectClickListener implements View.OnClickListener {
    public final OnlineEffectAdapter2 owner;
    public final OnlineEffectAdapter2.OnlineEffectHolder holder;
    public final int index;
    public final int position;

    /**
     * Arguments land crosswise: idx becomes position, the number in preference keys and folder
     * names, and pos becomes index, the list index. Callers must pass them in this order.
     */
    public EffectClickListener(OnlineEffectAdapter2 adapter, int idx, OnlineEffectAdapter2.OnlineEffectHolder h, int pos) {
        this.owner = adapter;
        this.position = idx;
        this.holder = h;
        this.index = pos;
    }

    @Override
    public void onClick(View view) {
        String state = PreferenceManager.getDefaultSharedPreferences(owner.context)
                .getString("summer_" + position, null);
        // This is the same folder the download callback selects after success, so a finished
        // download is found here on the next tap.
        File dir = new File(owner.downloadDir + File.separator + "summer_" + position);

        // A "downloading" state with network available falls through with no action, so a second
        // tap cannot open a second download dialog.
        if (state == null || !state.equals("downloaded")) {
            if (!AppConfig.isNetworkAvailable(owner.context)) {
                try {
                    Toast.makeText(owner.context, "No network", 0).show();
                } catch (Exception ignored) {}
            } else if (state == null) {
                // Not downloaded yet: mark as downloading and show the download dialog
                holder.progressBar.setVisibility(0);
                holder.progressBar.start();
                holder.downloadIcon.setVisibility(8);
                holder.redDot.setVisibility(8);

                // Written before the dialog opens. Every close path writes null back, which
                // removes the key and makes the row downloadable again.
                SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(owner.context).edit();
                PrefWriter.store(new StringBuilder("summer_"), position, ed, "downloading");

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
                owner.dialog = adBuilder.create();
                owner.dialog.setCancelable(true);
                owner.dialog.setCanceledOnTouchOutside(false);

                if (AppConfig.useAltDomain) {
                    try {
                        ImageRequest req = ImageLoader.with(owner.context)
                                .load(DensityUtils.decrypt("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayUoPDCa3VONzH1qAJhykM6Riym5aEEdVmwILQh3BTOrMYRTBAPfs1op")
                                        + position + ".png");
                        req.priority = 1;
                        req.into(logo);
                    } catch (Exception ignored) {}
                } else {
                    ImageRequest req = ImageLoader.with(owner.context)
                            .load(DensityUtils.decrypt("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQPd+i7gQtlOhux4AsjoLGbKEJSUGJz2gNhUEAnCjaD0F8BGUmawTQ6X")
                                    + position + ".png");
                    req.priority = 1;
                    req.into(logo);
                }

                // A download request is made only when a key exists at this list index. Otherwise
                // the dialog opens with nothing running.
                if (owner.downloadKeys.size() > 0 && owner.downloadKeys.size() > index) {
                    closeAd.setVisibility(8);
                    frameAdLayout.setVisibility(8);
                    divider.setVisibility(8);
                    close.setVisibility(0);

                    final String keyEff = DensityUtils.decrypt(owner.downloadKeys.get(index));
                    DownloadRequest request = new Downloader<>(keyEff);
                    // The cancel and dismiss paths pass this same list index to DownloadRequest.cancel.
                    request.position = index;

                    StringBuilder builder = new StringBuilder();
                    StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_DOWNLOADS, builder);
                    // The archive goes to a "camera" folder under the public Downloads directory,
                    // for example summer_7.zip for position 7.
                    String relaPath = PathAppender.join(builder, File.separator, "camera");
                    String relaName = "summer_" + position + ".zip";

                    request.enqueue(new EffectDownloadCallback(owner, relaPath, relaName, downloadLayout, holder, position, index));
                }

                // These listeners also take index and position crosswise, so inside them position
                // holds the list index and index holds the key number.
                closeAd.setOnClickListener(new CancelClickListener(owner, index, holder, position));
                close.setOnClickListener(new CloseClickListener(owner, index, holder, position));
                owner.dialog.setOnDismissListener(new DialogDismissListener(owner, downloadLayout, index, holder, position));

                // Any failure while showing or resizing the window is swallowed.
                try {
                    owner.dialog.show();
                    WindowManager.LayoutParams lp = owner.dialog.getWindow().getAttributes();
                    lp.width = Math.round(app.crypto.DensityUtils.dpToPx(owner.context, 326.0f));
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.CENTER;
                    owner.dialog.getWindow().setAttributes(lp);
                } catch (Exception ignored) {}

                // Paired with the "start_sleep_timer" broadcast sent when the dialog is dismissed.
                owner.context.sendBroadcast(new Intent("stop_sleep_timer"));

                // Only positions above 20 get their red-point key set to "clear".
                if (position > 20) {
                    SharedPreferences.Editor ed2 = PreferenceManager.getDefaultSharedPreferences(owner.context).edit();
                    PrefWriter.store(new StringBuilder("summer_red_point_"), position, ed2, "clear");
                }
            }
        } else if (dir.exists() && dir.isDirectory()) {
            owner.selectedPosition = index;
            EffectRegistry.EffectEntry effInfo = new EffectRegistry.EffectEntry(
                    "summer_" + position, 3, dir.getPath(), "summer_" + position, "effect"
            );
            OnlineEffectAdapter2.OnEffectSelectListener listener = owner.listener;
            if (listener != null) {
                ((SummerEffectSelectListener) listener).onSummerEffectSelected(effInfo);
            }
            owner.notifyDataSetChanged();
        } else {
            // Marked as downloaded but the files are gone: reset the state
            owner.clearSelection();
            SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(owner.context).edit();
            // Storing null removes the key, so the next tap starts a fresh download.
            PrefWriter.store(new StringBuilder("summer_"), position, ed, null);
        }
    }
}
