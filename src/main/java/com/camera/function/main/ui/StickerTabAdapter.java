/*
 * Drives a strip of ten sticker category tabs and the download flow for two packs. Tabs 0 to 7 are
 * always usable. Tabs 8 and 9 keep a preference state under the keys emojis and other: null,
 * "downloading" or "downloaded". Each bind reconciles that state with the matching folder under
 * the sticker directory. Each bind also attaches a click listener chosen by position, and those
 * listeners write selectedTab, isEmojiTab and shared preferences back into this adapter.
 * showDownloadDialog, called by the pack listeners, fetches a zip, unpacks it, announces the
 * folder by local broadcast and selects the tab.
 */
package com.camera.function.main.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.ui.seekbar.NumberProgressBar;
import com.brarivel.quickvideo.ralvevel.R;

import java.io.File;

import app.crypto.DensityUtils;
import app.download.EffectPaths;
import app.music.BroadcastHelper;
import app.music.StoragePathBuilder;
import app.preview.listener.PreferenceUtils;
import app.settings.AppConfig;
import app.dispatch.DownloadResponse;
import app.download2.DownloadTask;
import app.http.Downloader;
import app.httpcore.DownloadRequest;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.crypto.ZipUtils;

public class StickerTabAdapter extends RecyclerView.Adapter {

    public TabSelectListener selectListener;
    /**
     * Tab 0 starts selected; -1 means none.
     */
    public int selectedTab = 0;
    /**
     * Replaced on each showDownloadDialog call; the close listeners dismiss whichever dialog is
     * current.
     */
    public Dialog downloadDialog;
    /**
     * Set by the tab listeners and read by StickerAdapter to pick the analytics event for sticker
     * clicks.
     */
    public boolean isEmojiTab = false;
    public Context context;
    /**
     * One drawable id per tab; its length of ten sets getItemCount.
     */
    public int[] selectedIcons = new int[]{
            2131231558,
            2131230878,
            2131231560,
            2131231566,
            2131231155,
            2131231157,
            2131231153,
            2131231564,
            2131231557,
            2131231562,
    };
    public int[] unselectedIcons = new int[]{
            2131231559,
            2131231556,
            2131231561,
            2131231567,
            2131231156,
            2131231158,
            2131231154,
            2131231565,
            2131230879,
            2131231563,
    };
    /**
     * Only entries 8 and 9 are decoded, since only the pack tabs start downloads; the entries at 0
     * to 7 are the literal string "null".
     */
    public String[] sources = {"null", "null", "null", "null", "null", "null", "null", "null",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJot45SYNaROqAQ1vr7DjqZfUZD0b5Tg5pU=",
            "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJot45SYNaROqEdNCgSKz51UZYR0jBm9PNM="};
    public String[] altSources = {"null", "null", "null", "null", "null", "null", "null", "null",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ1k1eG1Eqrroq0/4fHPtZ7WdmvfZnIWNMg=",
            "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ1k1eG1Eqrrome+tOptXt1kMUyDBO2p9bM="};
    /**
     * Chosen once in the constructor by AppConfig.useDefaultSources and indexed by tab position.
     */
    public String[] activeSources;

    public interface TabSelectListener {
    }

    public StickerTabAdapter(Context context) {
        this.context = context;
        new File(EffectPaths.getStickerDir());
        if (AppConfig.useDefaultSources) {
            activeSources = sources;
        } else {
            activeSources = altSources;
        }
    }

    @Override
    public int getItemCount() {
        return selectedIcons.length;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final TabViewHolder holder = (TabViewHolder) viewHolder;
        try {
            // The selected tab takes its icon from unselectedIcons and every other tab from
            // selectedIcons; any exception is swallowed, leaving the previous icon.
            if (position == selectedTab) {
                holder.stickerIcon.setImageResource(unselectedIcons[selectedTab]);
            } else {
                holder.stickerIcon.setImageResource(selectedIcons[position]);
            }
        } catch (Exception e) {
        }
        // Only tab 3 can show the red dot, until TabClickListener stores clear_summer_red_point on
        // a tap.
        if (position != 3) {
            holder.redPoint.setVisibility(View.GONE);
        } else {
            boolean redPointCleared = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("clear_summer_red_point", false);
            if (redPointCleared) {
                holder.redPoint.setVisibility(View.GONE);
            } else {
                holder.redPoint.setVisibility(View.VISIBLE);
            }
        }
        // Tabs 8 and 9 are downloadable packs, their state follows the folder on disk
        if (position <= 7) {
            // Built-in tabs never show a spinner or download icon, which also clears leftovers on
            // recycled holders.
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.progressBar.stop();
            holder.downloadIcon.setVisibility(View.GONE);
        } else if (position == 8) {
            // On every bind the stored state is overwritten from the folder: present means
            // "downloaded", absent means null unless a download is in progress. Only then is it
            // read back.
            File emojiDir = new File(EffectPaths.getStickerDir() + File.separator + "emojis");
            if (emojiDir.exists() && emojiDir.isDirectory()) {
                PreferenceUtils.savePreference(context, "emojis", "downloaded");
            } else if (!"downloading".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("emojis", null))) {
                PreferenceUtils.savePreference(context, "emojis", null);
            }
            String prefEmoji = PreferenceManager.getDefaultSharedPreferences(context).getString("emojis", null);
            if (prefEmoji != null && prefEmoji.equals("downloading")) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.start();
                holder.downloadIcon.setVisibility(View.GONE);
            } else if (prefEmoji != null && prefEmoji.equals("downloaded")) {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
        } else if (position == 9) {
            File otherDir = new File(EffectPaths.getStickerDir() + File.separator + "other");
            if (otherDir.exists() && otherDir.isDirectory()) {
                PreferenceUtils.savePreference(context, "other", "downloaded");
            } else if (!"downloading".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("other", null))) {
                PreferenceUtils.savePreference(context, "other", null);
            }
            String prefOther = PreferenceManager.getDefaultSharedPreferences(context).getString("other", null);
            // Three states map to three looks: spinner while downloading, nothing once downloaded,
            // download icon otherwise.
            if (prefOther != null && prefOther.equals("downloading")) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.start();
                holder.downloadIcon.setVisibility(View.GONE);
            } else if (prefOther != null && prefOther.equals("downloaded")) {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
        }
        // A fresh listener is attached on every bind, so each one holds the holder and position it
        // was bound with.
        if (position <= 7) {
            holder.itemView.setOnClickListener(new TabClickListener(this, position, holder));
        } else if (position == 8) {
            holder.itemView.setOnClickListener(new EmojiTabClickListener(this, holder, position));
        } else if (position == 9) {
            holder.itemView.setOnClickListener(new OtherTabClickListener(this, holder, position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.new_sticker_tab_item_layout, viewGroup, false);
        TabViewHolder holder = new TabViewHolder(v);
        return holder;
    }

    /**
     * Looks up the four views of a tab item once per holder.
     */
    public class TabViewHolder extends RecyclerView.ViewHolder {

        public ImageView stickerIcon;
        public View redPoint;
        public RotateLoading progressBar;
        public ImageView downloadIcon;

        public TabViewHolder(View v) {
            super(v);
            stickerIcon = (ImageView) v.findViewById(R.id.sticker_tab);
            downloadIcon = (ImageView) v.findViewById(R.id.download_icon);
            progressBar = (RotateLoading) v.findViewById(R.id.progress_bar);
            redPoint = v.findViewById(R.id.red_point);
        }
    }

    /**
     * Shows the download dialog and fetches the pack as a zip, which is unpacked into the sticker folder.
     */
    public void showDownloadDialog(final TabViewHolder holder, final int position, final String key) {
        long timeStart = System.currentTimeMillis();
        AlertDialog.Builder build = new AlertDialog.Builder(context, R.style.DialogTheme);
        View dialogView = View.inflate(context, R.layout.new_dialog_download, null);
        final ImageView cancelBtn = (ImageView) dialogView.findViewById(R.id.close_ad);
        ImageView iconView = (ImageView) dialogView.findViewById(R.id.logo);
        FrameLayout frameCancel = (FrameLayout) dialogView.findViewById(R.id.close);
        TextView message = (TextView) dialogView.findViewById(com.karumi.dexter.R.id.content);
        NumberProgressBar progressBar = (NumberProgressBar) dialogView.findViewById(R.id.number_bar);
        LinearLayout adContainer = (LinearLayout) dialogView.findViewById(R.id.ad_layout);
        final FrameLayout adFrameContainer = (FrameLayout) dialogView.findViewById(R.id.frame_ad_layout);
        View divider = dialogView.findViewById(R.id.divider);
        final RelativeLayout downloadContent = (RelativeLayout) dialogView.findViewById(R.id.download_layout);
        build.setView(dialogView);
        // Kept in the field so every close path and the success callback dismiss the same dialog.
        downloadDialog = build.create();
        downloadDialog.setCancelable(true);
        // Back press can still close the dialog, which runs the dismiss listener below.
        downloadDialog.setCanceledOnTouchOutside(false);
        try {
            iconView.setImageResource(selectedIcons[position]);
        } catch (Exception e) {
        }
        // Only the frame close control is shown; the close_ad button and ad frame stay hidden.
        cancelBtn.setVisibility(View.GONE);
        adFrameContainer.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        frameCancel.setVisibility(View.VISIBLE);
        // Decodes this tab's activeSources entry into the address handed to Downloader.
        String hashPath = DensityUtils.decode(activeSources[position]);
        DownloadRequest request = new Downloader<>(hashPath);
        // The cancel paths below pass this same position to DownloadRequest.cancel.
        request.position = position;
        StringBuilder externalPath = new StringBuilder();
        StoragePathBuilder.appendPublicDirectory(Environment.DIRECTORY_DOWNLOADS, externalPath);
        String folderPath = externalPath + File.separator + "scamera";
        // The archive is saved as key plus .zip in a scamera folder under the public Downloads
        // directory, e.g. emojis.zip for tab 8.
        String zipName = key + ".zip";
        request.enqueue(new DownloadTask(folderPath, zipName) {

            @Override
            public void onSuccess(DownloadResponse response) {
                // A response without a file changes nothing.
                if (response.file != null) {
                    try {
                        // Dismissing also runs the dismiss listener, which writes null for key.
                        // The rebind still shows the pack as downloaded because onBind derives the
                        // state from the unpacked folder.
                        StickerTabAdapter.this.downloadDialog.dismiss();
                        holder.progressBar.setVisibility(View.INVISIBLE);
                        holder.progressBar.stop();
                        // The path broadcast below is the sticker directory plus key, so the
                        // archive has to unpack into a folder named after key, the folder onBind
                        // and the tab listeners check.
                        ZipUtils.unzip(((File) response.file).getAbsolutePath(), EffectPaths.getStickerDir());
                        PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString(key, "downloaded").apply();
                        File desFile = (File) response.file;
                        if (desFile != null && desFile.exists()) {
                            // The zip is removed once unpacked; only the folder is kept.
                            desFile.delete();
                        }
                        // The new pack becomes the selected tab, matching the stored click index
                        // below.
                        StickerTabAdapter.this.selectedTab = position;
                        File dirFile = new File(EffectPaths.getStickerDir() + File.separator + key);
                        Intent intent = new Intent("show_online_sticker");
                        intent.putExtra("path", dirFile.getAbsolutePath());
                        // Local broadcast carrying the unpacked folder path under the extra
                        // "path".
                        LocalBroadcastManager.getInstance(StickerTabAdapter.this.context).sendBroadcast(intent);
                        String key1 = AppConfig.key;
                        PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putInt("sticker_tab_click_index", position).apply();
                        StickerTabAdapter.this.notifyDataSetChanged();
                    } catch (Exception e) {
                        File failedZip = (File) response.file;
                        if (failedZip.exists()) {
                            failedZip.delete();
                        }
                        Toast.makeText(StickerTabAdapter.this.context, "Download failed", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Both close controls cancel the request, restore the download icon, clear the key and
        // rebind; the dismiss listener then repeats these steps.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadDialog.dismiss();
                app.httpcore.DownloadRequest.cancel(position);
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, null).apply();
                notifyDataSetChanged();
            }
        });
        frameCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadDialog.dismiss();
                app.httpcore.DownloadRequest.cancel(position);
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, null).apply();
                notifyDataSetChanged();
            }
        });
        // Runs on every dismissal, including back press and success, and restarts the sleep timer
        // that the tab listeners stop before the download.
        downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                downloadContent.setVisibility(View.VISIBLE);
                app.httpcore.DownloadRequest.cancel(position);
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, null).apply();
                notifyDataSetChanged();
                BroadcastHelper.sendBroadcastAction("start_sleep_timer", LocalBroadcastManager.getInstance(context));
            }
        });
        // Width is fixed at 326 dp through DensityUtils.dpToPx and the height wraps its content;
        // errors while showing or sizing are swallowed.
        try {
            downloadDialog.show();
            WindowManager.LayoutParams params = downloadDialog.getWindow().getAttributes();
            params.width = Math.round(app.crypto.DensityUtils.dpToPx(context, 326.0F));
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            downloadDialog.getWindow().setAttributes(params);
        } catch (Exception e) {
        }
    }

    /**
     * Selects a tab from outside and redraws; it neither calls selectListener nor writes
     * preferences.
     */
    public void setSelectedTab(int position) {
        selectedTab = position;
        notifyDataSetChanged();
    }

}
