package com.brarivel.quickvideo.ralvevel.download;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brarivel.quickvideo.ralvevel.R;

import java.io.File;
import java.text.SimpleDateFormat;

import adContainer.ColorUtils;
import app.compress.ui.FinishReceiver;
import app.media.TimedProgressDialog;
import base.BaseActivity;
import download.handlers.CloseDownloadClickListener;
import download.handlers.OpenDetailClickListener;
import download.handlers.PasteLinkClickListener;
import sticker.DownloadQualityDialog;

/**
 * The video download screen opened from the main screen's download tile. The paste button first
 * parses the entered link (isParsing false), then, turned into a download button, opens the
 * quality dialog (isParsing true); the download tasks turn it back when they are done.
 */
public class New_DownloadActivity extends BaseActivity implements DownloadQualityDialog.DownloadHost {
    public boolean isParsing;
    /** The link to download, as the paste button stored it. */
    public String downloadLink;
    /** Below Android 10: the output in the DCIM folder. */
    public String outputVideoPath;
    /** The file or link FFmpeg reads. */
    public String inputPath;
    /** The output size, "WxH". */
    public String frameSize;
    /** From Android 10: FFmpeg's output, copied into the gallery afterwards. */
    public String tempFilePath;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    public EditText urlEditText;
    public TextView pasteButton;
    public ProgressDialog parseProgressDialog;
    public FinishReceiver finishReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishReceiver = new FinishReceiver(this);
        finishReceiver.register();
        setContentView(R.layout.new_activity_download);
        tempFilePath = getExternalFilesDir(null).getAbsolutePath() + File.separator + "downloadTemp.mp4";
        urlEditText = (EditText) findViewById(R.id.url_edit);
        pasteButton = (TextView) findViewById(R.id.paste_btn);
        findViewById(R.id.new_back_up).setOnClickListener(new CloseDownloadClickListener(this));
        findViewById(R.id.download_list).setOnClickListener(new OpenDetailClickListener(this));
        pasteButton.setOnClickListener(new PasteLinkClickListener(this));
        parseProgressDialog = new ProgressDialog(this);
        parseProgressDialog.setMessage(getString(R.string.download_parsing));
        parseProgressDialog.setCancelable(false);
        parseProgressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                urlEditText.post(new Runnable() {
                    @Override
                    public void run() {
                        parseLink();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finishReceiver.unregister();
    }

    /** A link with a scheme and a host turns the paste button into the download button. */
    public void parseLink() {
        parseProgressDialog.dismiss();
        Uri uri = Uri.parse(urlEditText.getText().toString().trim());
        if (uri.getScheme() == null || TextUtils.isEmpty(uri.getHost())) {
            Toast.makeText(this, "Please enter the complete link", Toast.LENGTH_SHORT).show();
            return;
        }
        isParsing = true;
        pasteButton.setText("Download");
        pasteButton.setTextColor(ColorUtils.getColor(this, R.color.download_button_text));
        pasteButton.setBackgroundResource(R.drawable.new_shape_download_btn_bg);
    }

    /**
     * After a download ends, however it ends: the progress closes, the field empties and the
     * button reads "Paste" again; with isParsing false the next paste click takes the parse path.
     */
    public void resetPasteScreen() {
        TimedProgressDialog.dismissProgress();
        urlEditText.setText("");
        pasteButton.setText("Paste");
        pasteButton.setTextColor(ColorUtils.getColor(this, R.color.select_ratio));
        pasteButton.setBackgroundResource(R.drawable.new_shape_paste_btn_bg);
        isParsing = false;
    }
}
