/*
 * Reacts to a tap on a scene row using the row's stored state and its folder under
 * sceneAdapter.sceneDir. A row marked downloaded is applied if its folder exists, and its stored
 * state is reset if the folder is gone. A row with no stored state starts a download while a
 * network is available. That path marks it "downloading", builds the adapter's progress dialog,
 * queues a Downloader with a SceneDownloadCallback and shows the dialog. Without a network a toast
 * is shown instead.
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

import app.crypto.DensityUtils;
import app.audio.PathAppender;
import app.download.EffectRegistry;
import app.image.ImageLoader;
import app.image.ImageRequest;
import app.music.StoragePathBuilder;
import app.http.Downloader;
import app.preview.listener.PreferenceUtils;
import app.preview.listener.SceneEffectSelectListener;
import app.httpcore.DownloadRequest;
import app.settings.AppConfig;
import com.camera.function.main.ui.seekbar.NumberProgressBar;
import com.brarivel.quickvideo.ralvevel.R;

import java.io.File;
import java.util.Objects;

/**
 * Handles a tap on a scene row. Position 0 removes the scene, and every other position is handled
 * with the key and folder scenes_ followed by this.position.
 */
public class SceneDownloadClickListener implements View.OnClickListener {
    public final SceneAdapter sceneAdapter;
    public final int position;
    public final SceneAdapter.SceneViewHolder viewHolder;

    public SceneDownloadClickListener(SceneAdapter sceneAdapter, int position, SceneAdapter.SceneViewHolder viewHolder) {
        this.sceneAdapter = sceneAdapter;
        this.position = position;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        // Row 0 is the "no scene" entry, so scene row i uses index i - 1 in sceneAdapter.scenes.
        // For example, row 3 reads scenes.get(2) and the key scenes_3.
        int i = this.position;
        SceneEffectSelectListener sceneEffectSelectListener;
        if (i == 0) {
            this.sceneAdapter.selectedIndex = i;
            if (this.sceneAdapter.listener != null) {
                sceneEffectSelectListener = (SceneEffectSelectListener) this.sceneAdapter.listener;//场景特效管理器
                // A null entry makes the listener drop the current scene.
                sceneEffectSelectListener.applySceneEffect(null);
            }
            this.sceneAdapter.notifyDataSetChanged();
            // Clears the flag and broadcasts so that the take-photo button state is refreshed.
            PreferenceManager.getDefaultSharedPreferences(this.sceneAdapter.context).edit().putBoolean("take_sticker_photo_to_prime", false).apply();
            this.sceneAdapter.context.sendBroadcast(new Intent("update_takephoto_btn_state"));
            return;
        }
        boolean downloaded;
        SceneAdapter.SceneSelectListener sceneSelectListener;
        EffectRegistry.EffectEntry sceneEffectInfo;
        String state = PreferenceManager.getDefaultSharedPreferences(this.sceneAdapter.context).getString("scenes_" + i, null);
        String folderName = PathAppender.join(new StringBuilder().append(this.sceneAdapter.sceneDir), File.separator, "scenes_", i);
        File folder = new File(folderName);
        // Any value other than "downloaded", including "downloading", counts as not downloaded.
        if (state == null || !state.equals("downloaded")) {
            downloaded = false;
        } else {
            downloaded = true;
        }
        File sceneFolder;
        if (downloaded) {//特效已存在
            //判断特效文件夹是否存在
            if (folder.exists() && folder.isDirectory()) {//文件夹存在
                this.sceneAdapter.selectedIndex = i;
                sceneFolder = folder;
            } else {//文件夹不存在
                // The stored state says downloaded but the folder is gone. Clearing the state to
                // null lets the next tap download the scene again.
                this.sceneAdapter.clearSelection();
                PreferenceUtils.savePreference(this.sceneAdapter.context, "scenes_" + i, null);
                return;
            }
            String sceneDirPath = sceneFolder.getPath();
            sceneEffectInfo = new EffectRegistry.EffectEntry("scenes_" + i, 3, sceneDirPath, "scenes_" + i, "effect");
            if (this.sceneAdapter.listener != null) {
                sceneSelectListener = this.sceneAdapter.listener;//场景特效管理器
                sceneEffectSelectListener = (SceneEffectSelectListener) sceneSelectListener;
                sceneEffectSelectListener.applySceneEffect(sceneEffectInfo);
            }
            this.sceneAdapter.notifyDataSetChanged();
            return;
        } else if (AppConfig.isNetworkAvailable(this.sceneAdapter.context)) {
            // Only a null state starts a download. While the state is "downloading", a tap with a
            // network does nothing.
            if (state == null) {
                this.viewHolder.progressBar.setVisibility(View.VISIBLE);
                this.viewHolder.progressBar.start();
                this.viewHolder.downloadIcon.setVisibility(View.GONE);
                this.viewHolder.redPoint.setVisibility(View.GONE);
                // Saved before the download is queued, so a second tap during the download fails
                // the null check above.
                PreferenceUtils.savePreference(this.sceneAdapter.context, "scenes_" + i, "downloading");
                SceneAdapter sceneAdapter = this.sceneAdapter;
                SceneAdapter.SceneViewHolder model = this.viewHolder;
                Objects.requireNonNull(sceneAdapter);
                System.currentTimeMillis();

                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(sceneAdapter.context, R.style.DialogTheme);
                View popupView = View.inflate(sceneAdapter.context, R.layout.new_dialog_download, null);
                ImageView ad_icon = (ImageView) popupView.findViewById(R.id.close_ad);//关闭广告
                ImageView logo_img = (ImageView) popupView.findViewById(R.id.logo);//logo图片
                FrameLayout close_layout = (FrameLayout) popupView.findViewById(R.id.close);
                TextView bar_content = (TextView) popupView.findViewById(com.karumi.dexter.R.id.content);
                NumberProgressBar number_bar = (NumberProgressBar) popupView.findViewById(R.id.number_bar);//进度条
                LinearLayout ad_bottom_layout = (LinearLayout) popupView.findViewById(R.id.ad_layout);//广告logo及提示语句布局
                FrameLayout frame_ad_layout = (FrameLayout) popupView.findViewById(R.id.frame_ad_layout);//广告布局
                View divider = popupView.findViewById(R.id.divider);//分割线
                RelativeLayout bar_layout = (RelativeLayout) popupView.findViewById(R.id.download_layout);
                builder.setView(popupView);
                // Kept on the adapter because SceneDownloadCallback dismisses this same dialog
                // when the file arrives.
                sceneAdapter.dialog = builder.create();
                sceneAdapter.dialog.setCancelable(true);
                // Back can still cancel the dialog, but a touch outside it cannot.
                sceneAdapter.dialog.setCanceledOnTouchOutside(false);
                // The logo location is a decoded prefix with 0 and .png appended, chosen by the
                // same overseas flag as the effect lists. Only this branch catches loader
                // exceptions.
                if (AppConfig.useOverseasUrls) {
                    try {
                        ImageRequest loadRequest = ImageLoader.with(sceneAdapter.context).load(DensityUtils.decode("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayUoPDCa3VONzGVJuVG+l0zTiym5aEEdVmzhmNTjZJaoYYRTBAPfs1op") + 0 + ".png");
                        loadRequest.priority = 1;
                        loadRequest.into(logo_img);
                    } catch (Exception e) {
                    }
                } else {
                    ImageRequest loadRequest = ImageLoader.with(sceneAdapter.context).load(DensityUtils.decode("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQNVMFNhhO3/A6x4PzrNocO8EJSUGJz2gNjrNKkg02QhmMBGUmawTQ6X") + 0 + ".png");
                    loadRequest.priority = 1;
                    loadRequest.into(logo_img);
                }
                // Guards index i - 1. With 5 scenes, row 5 reads index 4. Row 6 queues no
                // download, but the dialog is still shown.
                if (sceneAdapter.scenes.size() > 0 && sceneAdapter.scenes.size() > i - 1) {
                    ad_icon.setVisibility(View.GONE);
                    frame_ad_layout.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    close_layout.setVisibility(View.VISIBLE);
                    String sceneUrl = sceneAdapter.scenes.get(i - 1);
                    DownloadRequest downloader = new Downloader<>(DensityUtils.decode(sceneUrl));
                    // The download gets the list index, while the callback below gets row i.
                    // Because of this, the callback's key and folder match the scenes_ + i names
                    // read at the top of onClick.
                    downloader.position = i - 1;
                    StringBuilder builder1 = new StringBuilder();
                    StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_DOWNLOADS, builder1);
                    // The zip is saved as scenes_ plus the position and .zip in the camera folder under the public
                    // Downloads directory.
                    String sceneDir = PathAppender.join(builder1, File.separator, "camera");
                    SceneDownloadCallback downloadCallback = new SceneDownloadCallback(sceneAdapter, sceneDir, "scenes_" + i + ".zip", bar_layout, model, i);
                    downloader.enqueue(downloadCallback);
                }
                // The cancel, close and dismiss handlers all get both the list index i - 1 and the
                // row i.
                ad_icon.setOnClickListener(new SceneCancelDownloadListener(sceneAdapter, i - 1, model, i));
                close_layout.setOnClickListener(new SceneCloseDownloadListener(sceneAdapter, i - 1, model, i));
                sceneAdapter.dialog.setOnDismissListener(new SceneDismissListener(sceneAdapter, bar_layout, i - 1, model, i));
                try {
                    // The dialog must be showing before its window attributes are changed. If show
                    // or sizing throws, the exception is caught and the dialog keeps its default
                    // size.
                    sceneAdapter.dialog.show();
                    WindowManager.LayoutParams layoutParams = sceneAdapter.dialog.getWindow().getAttributes();
                    // 326 dp is passed through dpToPx and rounded to whole pixels for the dialog
                    // width.
                    layoutParams.width = Math.round(app.crypto.DensityUtils.dpToPx(sceneAdapter.context, 326.0F));
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER;
                    sceneAdapter.dialog.getWindow().setAttributes(layoutParams);
                } catch (Exception e) {
                }
                this.sceneAdapter.context.sendBroadcast(new Intent("stop_sleep_timer"));
            }
        } else {
            try {
                // The toast call is wrapped so that an exception from it does not escape the click
                // handler.
                Toast.makeText(this.sceneAdapter.context, "No network", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
    }
}
