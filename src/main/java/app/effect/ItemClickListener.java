/*
 * Handles a tap on an EffectAdapter2 row. The effect name at the row is both the preference key
 * and the folder name under effectDir. A downloaded effect whose folder exists is selected and
 * sent to the adapter's listener, and one whose folder is missing has its state cleared. An effect
 * with no state starts a download if the network is up. The download path marks the effect
 * "downloading", opens a dialog wired to the cancel, close and dismiss listeners, and enqueues
 * DownloadSuccessCallback.
 */
package app.effect;

import android.content.Intent;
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
import android.widget.Toast;

import com.camera.function.main.ui.seekbar.NumberProgressBar;
import com.brarivel.quickvideo.ralvevel.R;

import app.crypto.DensityUtils;
import app.audio.PathAppender;
import app.download.EffectRegistry;
import app.music.StoragePathBuilder;
import app.settings.AppConfig;
import app.preview.listener.EffectSelectListener;
import app.preview.listener.PreferenceUtils;
import app.http.Downloader;
import app.httpcore.DownloadRequest;
import app.image.ImageLoader;
import app.image.ImageRequest;

import java.io.File;

public class ItemClickListener implements View.OnClickListener {
    public final int position;
    public final EffectAdapter2.EffectViewHolder holder;
    public final EffectAdapter2 adapter;

    public ItemClickListener(EffectAdapter2 adapter, int position, EffectAdapter2.EffectViewHolder holder, int effectIndex) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing until the name list holds exactly thumbnailCount entries, so position
        // always indexes a fully loaded list.
        if (adapter.effectNames.size() == AppConfig.thumbnailCount) {
            String name = adapter.effectNames.get(position);
            String type = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString(name, null);
            String folderPath = PathAppender.join(new StringBuilder().append(adapter.effectDir), File.separator, name);
            File dir = new File(folderPath);
            if (type != null && type.equals("downloaded")) {
                if (dir.exists() && dir.isDirectory()) {
                    adapter.selectedPosition = position;
                    EffectRegistry.EffectEntry effect = new EffectRegistry.EffectEntry(name, 3, dir.getPath(), name, "effect");
                    if (adapter.listener != null) {
                        ((EffectSelectListener) adapter.listener).onEffectSelected(effect);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // The state says downloaded but the folder is missing. The selection is
                    // dropped and the state reset to null, so a later tap takes the download path.
                    adapter.clearSelection();
                    PreferenceUtils.savePreference(adapter.context, name, null);
                }
            } else {
                // Only the download path needs the network. When it is down, a toast is shown and
                // no state changes.
                if (!AppConfig.isNetworkAvailable(adapter.context)) {
                    try {
                        Toast.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {
                    }
                    return;
                }
                // Only a missing state starts a download. A tap while the state is "downloading",
                // or holds any other value, is ignored, so the same effect is not fetched twice at
                // once.
                if (type == null) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.start();
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.redPoint.setVisibility(View.GONE);
                    // Written before the dialog opens. The dialog's listeners set it back to null
                    // when the dialog is closed.
                    PreferenceUtils.savePreference(adapter.context, name, "downloading");

                    System.currentTimeMillis();
                    androidx.appcompat.app.AlertDialog.Builder mBuilder = new androidx.appcompat.app.AlertDialog.Builder(adapter.context, R.style.DialogTheme);
                    View layout = View.inflate(adapter.context, R.layout.new_dialog_download, null);
                    ImageView closeAd = (ImageView) layout.findViewById(R.id.close_ad);
                    ImageView logo = (ImageView) layout.findViewById(R.id.logo);
                    FrameLayout closeIcon = (FrameLayout) layout.findViewById(R.id.close);
                    TextView content = (TextView) layout.findViewById(com.karumi.dexter.R.id.content);
                    NumberProgressBar progressBar = (NumberProgressBar) layout.findViewById(R.id.number_bar);
                    LinearLayout linearAdLayout = (LinearLayout) layout.findViewById(R.id.ad_layout);
                    FrameLayout frameAdLayout = (FrameLayout) layout.findViewById(R.id.frame_ad_layout);
                    View divider = layout.findViewById(R.id.divider);
                    RelativeLayout downloadLayout = (RelativeLayout) layout.findViewById(R.id.download_layout);
                    mBuilder.setView(layout);
                    // Replaces the adapter's dialog field; CancelDownloadListener and
                    // CloseDownloadListener dismiss whatever it holds when they are tapped.
                    adapter.downloadDialog = mBuilder.create();
                    adapter.downloadDialog.setCancelable(true);
                    adapter.downloadDialog.setCanceledOnTouchOutside(false);
                    // Uses the row's thumbnail URL only when that list is fully loaded; otherwise
                    // it shows the bundled ic_smile drawable.
                    if (adapter.thumbnailUrls.size() == AppConfig.thumbnailCount) {
                        try {
                            ImageRequest request = ImageLoader.with(adapter.context).load(adapter.thumbnailUrls.get(position));
                            request.priority = 1;
                            request.into(logo);
                        } catch (Exception ignored) {
                        }
                    } else {
                        logo.setImageResource(R.drawable.ic_smile);
                    }
                    // When a URL exists for the row, the zip is fetched to Downloads/camera as
                    // <name>.zip, so effect_3 becomes effect_3.zip. Without one, no download
                    // starts and the row stays "downloading" until the dialog is closed.
                    if (adapter.urls.size() > 0 && adapter.urls.size() > position) {
                        closeAd.setVisibility(View.GONE);
                        frameAdLayout.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                        closeIcon.setVisibility(View.VISIBLE);
                        DownloadRequest downloadRequest = new Downloader<>(DensityUtils.decrypt(adapter.urls.get(position)));
                        downloadRequest.position = position;
                        StringBuilder builder = new StringBuilder();
                        StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_DOWNLOADS, builder);
                        String saveDir = PathAppender.join(builder, File.separator, "camera");
                        String fileName = name + ".zip";
                        downloadRequest.enqueue(new DownloadSuccessCallback(adapter, saveDir, fileName, downloadLayout, holder, name, position));
                    } else {
                        closeAd.setVisibility(View.GONE);
                        frameAdLayout.setVisibility(View.GONE);
                        divider.setVisibility(View.GONE);
                        closeIcon.setVisibility(View.VISIBLE);
                    }
                    closeAd.setOnClickListener(new CancelDownloadListener(adapter, position, holder, name));
                    closeIcon.setOnClickListener(new CloseDownloadListener(adapter, position, holder, name));
                    // Any dismissal reaches this listener, including the back key and the success
                    // callback's dismiss, and each one clears the effect's state.
                    adapter.downloadDialog.setOnDismissListener(new DownloadDismissListener(adapter, downloadLayout, position, holder, name));
                    try {
                        adapter.downloadDialog.show();
                        WindowManager.LayoutParams params = adapter.downloadDialog.getWindow().getAttributes();
                        params.width = Math.round(app.crypto.DensityUtils.dpToPx(adapter.context, 326f));
                        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                        params.gravity = Gravity.CENTER;
                        adapter.downloadDialog.getWindow().setAttributes(params);
                    } catch (Exception ignored) {
                    }

                    // Pairs with the start_sleep_timer broadcast that DownloadDismissListener
                    // sends when the dialog goes away.
                    adapter.context.sendBroadcast(new Intent("stop_sleep_timer"));
                    String key = AppConfig.cacheKey;
                }
            }
        }
    }
}
