/*
 * Handles a tap on a music row in the convert list. It records the row, pauses any playing
 * preview, prepares the source file and opens a format-picker dialog for the conversion. Source
 * preparation differs by API level and writes the MusicConvertScreen's inputPath, convertedPath or
 * copyThread. The dialog preselects a target format from the source extension, hides that format's
 * own row, and attaches per-format listeners plus save and cancel handlers. Those handlers receive
 * the screen, the dialog, the name field and the original title. The screen's extension and
 * mp3Selected fields are the shared state that the format listeners change.
 */
package app.convertlist;

import android.app.Dialog;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarivel.quickvideo.ralvevel.R;
import app.audio.PathAppender;
import app.crypto.DensityUtils;
import files.FileUtils2;

import java.io.File;

/**
 * Built per row with its adapter position; the adapter's listener must be the MusicConvertScreen,
 * because onClick casts it.
 */
public class MusicConvertClickListener implements View.OnClickListener {
    public final MusicConvertAdapter adapter;
    public final int position;

    public MusicConvertClickListener(MusicConvertAdapter musicConvertAdapter, int position) {
        this.adapter = musicConvertAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        this.adapter.selectedPosition = this.position;
        // The cast throws ClassCastException if the adapter's listener is any other ItemListener
        // type.
        MusicConvertScreen musicConvertScreen = (MusicConvertScreen) this.adapter.listener;
        MediaPlayer mediaPlayer = musicConvertScreen.mediaPlayer;
        // A playing preview is paused and every row is marked not playing before
        // musicAdapter.notifyDataSetChanged() is called.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            musicConvertScreen.mediaPlayer.pause();
            for (int j = 0; j < musicConvertScreen.musicList.size(); j++) {
                musicConvertScreen.musicList.get(j).playing = false;
            }
            musicConvertScreen.musicAdapter.notifyDataSetChanged();
        }
        // Both title and ext come from the row at position. title prefills the name field and goes
        // to the save handler. ext picks the dialog branch below and is compared
        // case-insensitively, so "MP3" and "mp3" behave the same.
        String path = musicConvertScreen.musicList.get(position).path;
        final String title = musicConvertScreen.musicList.get(position).title;
        final String ext = FileUtils2.getExtension(path);
        // On API 29+ the screen, extension and path go to a CopyConvertInputRunnable on a new
        // thread. Below 29 inputPath is set here on the calling thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The copy keeps running in the background while the dialog is built and shown on this
            // thread; the thread reference is stored on the screen.
            musicConvertScreen.copyThread = new Thread(new CopyConvertInputRunnable(musicConvertScreen, ext, path));
            musicConvertScreen.copyThread.start();
        } else {
            musicConvertScreen.inputPath = path;
            // Files whose name contains a space are copied to a space-free path first
            if (FileUtils2.getFileName(musicConvertScreen.inputPath).contains(" ")) {
                // suffix is the text after the last dot: "/storage/Music/My Song.mp3" gives "mp3"
                // and a convertedPath of <external files dir>/convert.mp3. Every such copy with
                // the same suffix goes to that one fixed name. The copy runs synchronously here,
                // before the dialog is built.
                String suffix = musicConvertScreen.inputPath.substring(musicConvertScreen.inputPath.lastIndexOf(".") + 1);
                musicConvertScreen.convertedPath = PathAppender.join(new StringBuilder().append(musicConvertScreen.getActivity().getExternalFilesDir(null).getAbsolutePath()), File.separator, "convert.", suffix);
                FileUtils2.copyFile(musicConvertScreen.inputPath, musicConvertScreen.convertedPath);
                // From here on inputPath names the copy, while ext and title were taken from the
                // original path.
                musicConvertScreen.inputPath = musicConvertScreen.convertedPath;
            }
        }
        View contentView = View.inflate(musicConvertScreen.getActivity(), R.layout.new_dialog_music_convert, null);
        LinearLayout mp3_layout = (LinearLayout) contentView.findViewById(R.id.select_mp3);
        LinearLayout ogg_layout = (LinearLayout) contentView.findViewById(R.id.select_ogg);
        LinearLayout wav_layout = (LinearLayout) contentView.findViewById(R.id.select_wav);
        LinearLayout m4a_layout = (LinearLayout) contentView.findViewById(R.id.select_m4a);
        LinearLayout flac_layout = (LinearLayout) contentView.findViewById(R.id.select_flac);
        final ImageView mp3_icon = (ImageView) contentView.findViewById(R.id.mp3_icon);
        final ImageView ogg_icon = (ImageView) contentView.findViewById(R.id.ogg_icon);
        final ImageView wav_icon = (ImageView) contentView.findViewById(R.id.wav_icon);
        final ImageView m4a_icon = (ImageView) contentView.findViewById(R.id.m4a_icon);
        final ImageView flac_icon = (ImageView) contentView.findViewById(R.id.flac_icon);
        EditText editText = (EditText) contentView.findViewById(R.id.edittext);
        TextView save = (TextView) contentView.findViewById(R.id.save);
        TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
        final Dialog dialog = new Dialog(musicConvertScreen.getActivity());
        dialog.setContentView(contentView);
        // A transparent window background removes the default dialog frame colour behind the
        // inflated layout.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // getIdentifier looks up the platform title divider by name. It may not exist in this
        // window, hence the null check; when it is found it is made transparent.
        int div_id = musicConvertScreen.getActivity().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider_title = dialog.findViewById(div_id);
        if (divider_title != null) {
            divider_title.setBackgroundColor(Color.TRANSPARENT);
        }
        editText.setText(title);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // Focus is requested so the prefilled name field is active when the dialog appears.
        editText.requestFocus();

        // For each known source extension, that format's own row is hidden and a default target is
        // preselected with a leading dot. mp3 defaults to ".ogg" with mp3Selected false; ogg,
        // wav, m4a and flac default to ".mp3" with mp3Selected true. Other extensions keep all
        // rows visible and leave extension as it was.
        if (ext.equalsIgnoreCase("mp3")) {
            // Hiding the source format's own row keeps it from being picked as the conversion
            // target.
            mp3_layout.setVisibility(View.GONE);
            musicConvertScreen.mp3Selected = false;
            mp3_icon.setImageResource(R.drawable.ic_folder_unselect);
            ogg_icon.setImageResource(R.drawable.new_ic_folder_select);
            wav_icon.setImageResource(R.drawable.ic_folder_unselect);
            m4a_icon.setImageResource(R.drawable.ic_folder_unselect);
            flac_icon.setImageResource(R.drawable.ic_folder_unselect);
            musicConvertScreen.extension = ".ogg";
        } else if (ext.equalsIgnoreCase("ogg")) {
            ogg_layout.setVisibility(View.GONE);
            musicConvertScreen.mp3Selected = true;
            mp3_icon.setImageResource(R.drawable.new_ic_folder_select);
            ogg_icon.setImageResource(R.drawable.ic_folder_unselect);
            wav_icon.setImageResource(R.drawable.ic_folder_unselect);
            m4a_icon.setImageResource(R.drawable.ic_folder_unselect);
            flac_icon.setImageResource(R.drawable.ic_folder_unselect);
            musicConvertScreen.extension = ".mp3";
        } else if (ext.equalsIgnoreCase("wav")) {
            wav_layout.setVisibility(View.GONE);
            musicConvertScreen.mp3Selected = true;
            mp3_icon.setImageResource(R.drawable.new_ic_folder_select);
            ogg_icon.setImageResource(R.drawable.ic_folder_unselect);
            wav_icon.setImageResource(R.drawable.ic_folder_unselect);
            m4a_icon.setImageResource(R.drawable.ic_folder_unselect);
            flac_icon.setImageResource(R.drawable.ic_folder_unselect);
            musicConvertScreen.extension = ".mp3";
        } else if (ext.equalsIgnoreCase("m4a")) {
            m4a_layout.setVisibility(View.GONE);
            musicConvertScreen.mp3Selected = true;
            mp3_icon.setImageResource(R.drawable.new_ic_folder_select);
            ogg_icon.setImageResource(R.drawable.ic_folder_unselect);
            wav_icon.setImageResource(R.drawable.ic_folder_unselect);
            m4a_icon.setImageResource(R.drawable.ic_folder_unselect);
            flac_icon.setImageResource(R.drawable.ic_folder_unselect);
            musicConvertScreen.extension = ".mp3";
        } else if (ext.equalsIgnoreCase("flac")) {
            flac_layout.setVisibility(View.GONE);
            musicConvertScreen.mp3Selected = true;
            mp3_icon.setImageResource(R.drawable.new_ic_folder_select);
            ogg_icon.setImageResource(R.drawable.ic_folder_unselect);
            wav_icon.setImageResource(R.drawable.ic_folder_unselect);
            m4a_icon.setImageResource(R.drawable.ic_folder_unselect);
            flac_icon.setImageResource(R.drawable.ic_folder_unselect);
            musicConvertScreen.extension = ".mp3";
            mp3_layout.setOnClickListener(new FolderMp3AltListener(musicConvertScreen, mp3_icon, ogg_icon, wav_icon, m4a_icon, flac_icon));
            ogg_layout.setOnClickListener(new FolderOggListener(musicConvertScreen, mp3_icon, ogg_icon, wav_icon, m4a_icon, flac_icon));
            wav_layout.setOnClickListener(new FolderWavListener(musicConvertScreen, mp3_icon, ogg_icon, wav_icon, m4a_icon, flac_icon));
            m4a_layout.setOnClickListener(new FormatM4aSelectListener(musicConvertScreen, mp3_icon, ogg_icon, wav_icon, m4a_icon, flac_icon));
            flac_layout.setOnClickListener(new FormatFlacSelectListener(musicConvertScreen, mp3_icon, ogg_icon, wav_icon, m4a_icon, flac_icon));
            cancel.setOnClickListener(new DialogCancelListener(musicConvertScreen, dialog));
            save.setOnClickListener(new ConvertConfirmListener(musicConvertScreen, dialog, editText, title));
            dialog.show();
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = Math.round(DensityUtils.dpToPx(330.0f));
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(layoutParams);
        }

        // mp3, ogg and wav sources get one set of listeners and a guarded show; all others get another
        if (ext.equalsIgnoreCase("mp3") || ext.equalsIgnoreCase("ogg") || ext.equalsIgnoreCase("wav")) {
            // For mp3, ogg and wav sources the mp3 row uses FolderMp3Listener and save uses
            // ConvertConfirmListener. All five row listeners get the same five icons, so each can
            // redraw every icon.
            mp3_layout.setOnClickListener(new FolderMp3Listener(musicConvertScreen, mp3_icon, ogg_icon, wav_icon, m4a_icon, flac_icon));
            ogg_layout.setOnClickListener(new FolderOggListener(musicConvertScreen, mp3_icon, ogg_icon, wav_icon, m4a_icon, flac_icon));
            wav_layout.setOnClickListener(new FolderWavListener(musicConvertScreen, mp3_icon, ogg_icon, wav_icon, m4a_icon, flac_icon));
            m4a_layout.setOnClickListener(new FolderM4aListener(musicConvertScreen, mp3_icon, ogg_icon, wav_icon, m4a_icon, flac_icon));
            flac_layout.setOnClickListener(new FolderFlacListener(musicConvertScreen, mp3_icon, ogg_icon, wav_icon, m4a_icon, flac_icon));
            cancel.setOnClickListener(new DialogCancelListener(musicConvertScreen, dialog));
            save.setOnClickListener(new ConvertConfirmListener(musicConvertScreen, dialog, editText, title));
            // show and the layout steps sit in try, so an exception there, such as a window that
            // can no longer be shown, ends the click silently with no dialog.
            try {
                dialog.show();
                // The attributes are read from the shown window, edited, and only take effect when
                // written back with setAttributes. The width is 330 dp converted to pixels and
                // rounded, the height wraps the content and the dialog is centred vertically.
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                layoutParams.width = Math.round(DensityUtils.dpToPx(330f));
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                // setCancelable(true) together with setCanceledOnTouchOutside(false) means the
                // back key closes the dialog but a tap outside does not.
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setAttributes(layoutParams);
            } catch (Exception e) {
            }
        } else {
            // m4a, flac and any unlisted extension reach this branch, which swaps in
            // FolderMp3AltListener, DialogDismissListener and ConvertConfirmAltListener.
            mp3_layout.setOnClickListener(new FolderMp3AltListener(musicConvertScreen, mp3_icon, ogg_icon, wav_icon, m4a_icon, flac_icon));
            ogg_layout.setOnClickListener(new FolderOggListener(musicConvertScreen, mp3_icon, ogg_icon, wav_icon, m4a_icon, flac_icon));
            wav_layout.setOnClickListener(new FolderWavListener(musicConvertScreen, mp3_icon, ogg_icon, wav_icon, m4a_icon, flac_icon));
            m4a_layout.setOnClickListener(new FolderM4aListener(musicConvertScreen, mp3_icon, ogg_icon, wav_icon, m4a_icon, flac_icon));
            flac_layout.setOnClickListener(new FolderFlacListener(musicConvertScreen, mp3_icon, ogg_icon, wav_icon, m4a_icon, flac_icon));
            cancel.setOnClickListener(new DialogDismissListener(musicConvertScreen, dialog));
            save.setOnClickListener(new ConvertConfirmAltListener(musicConvertScreen, dialog, editText, title));
            // Unlike the branch above, show is not inside try here, so an exception from it
            // propagates out of onClick.
            dialog.show();
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = Math.round(DensityUtils.dpToPx(330f));
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(layoutParams);
        }
    }
}
