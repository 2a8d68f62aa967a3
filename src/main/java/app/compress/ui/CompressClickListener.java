/*
 * Handles a tap on a song row's compress control: it marks the row as selected, pauses any
 * preview, prepares the source file and opens the compress settings dialog. The row's path and
 * title come from fragment.list at the stored position. Each option row in the dialog gets a
 * listener holding its whole icon group and the same MusicCompressFragment, so every choice is
 * written into fields on that fragment. Source preparation starts before the dialog is built, on a
 * background thread on API 29 and up and inline on older versions.
 */
package app.compress.ui;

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
import java.io.File;
import app.audio.PathAppender;
import app.crypto.DensityUtils;
import files.FileUtils2;

public class CompressClickListener implements View.OnClickListener {
        /**
         * Adapter whose listener field must be the MusicCompressFragment, since onClick casts it
         * without a check.
         */
        public final MusicCompressAdapter adapter;
        /**
         * Index into fragment.list, fixed when the listener is created.
         */
        public final int position;

    /**
     * Keeps the adapter and row index for use when the row is tapped.
     */
    public CompressClickListener(MusicCompressAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Records the tapped row as the adapter's current selection before anything else runs.
        this.adapter.selectedPosition = this.position;
        MusicCompressFragment fragment = (MusicCompressFragment) this.adapter.listener;
        MediaPlayer player = fragment.mPlayer;
        // A playing preview is paused and every row's playing flag cleared before the dialog opens.
        if (player != null && player.isPlaying()) {
            fragment.mPlayer.pause();
            for (int i = 0; i < fragment.list.size(); i++) {
                fragment.list.get(i).playing = false;
            }
            fragment.adapter.notifyDataSetChanged();
        }
        // Path and title are read at the stored position, so the list must still have a row there
        // when the tap arrives.
        String path = fragment.list.get(this.position).path;
        String title = fragment.list.get(this.position).title;
        // The extension is read once and used twice: joined with "." into fragment.extension, and
        // passed without the dot to PrepareInputRunnable.
        String extension = FileUtils2.getExtension(path);
        fragment.extension = PathAppender.join(".", extension);
        // On API 29 and up the source is prepared by PrepareInputRunnable on a new thread. Below
        // that it is handled inline on this thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The thread is kept in fragment.copyThread so the fragment can reach it after this
            // method returns.
            fragment.copyThread = new Thread(new PrepareInputRunnable(fragment, extension, path));
            fragment.copyThread.start();
        } else {
            // sourcePath starts as the picked path and is replaced below only when the file name
            // has a space.
            fragment.sourcePath = path;
            // Only the file name is checked, so spaces in parent folders do not trigger the copy.
            if (FileUtils2.getFileName(path).contains(" ")) {
                // a file name with spaces is first copied to "compress.<ext>" in the app's files dir
                String sourcePath = fragment.sourcePath;
                // Takes the text after the last dot, for example "mp3" from "My Song.mp3"; with no
                // dot, lastIndexOf gives -1 and the whole path is used.
                String sourceExtension = sourcePath.substring(sourcePath.lastIndexOf(".") + 1);
                // The same value goes into fragment.tempPath and the local compressPath, so the
                // copy's location stays on the fragment for later steps.
                String compressPath = fragment.tempPath = PathAppender.join(new StringBuilder().append(fragment.getActivity().getExternalFilesDir(null).getAbsolutePath()),
                        File.separator, "compress.", sourceExtension);
                // The copy runs on the UI thread here and must finish before sourcePath is
                // repointed on the next line.
                FileUtils2.copyFile(fragment.sourcePath, compressPath);
                fragment.sourcePath = fragment.tempPath;
            }
        }
        // Inflated with no parent, so the dialog supplies the window.
        View dialogView = View.inflate(fragment.getActivity(), R.layout.new_dialog_music_compress, null);
        LinearLayout monoLayout = (LinearLayout) dialogView.findViewById(R.id.channel_mono);
        LinearLayout stereoLayout = (LinearLayout) dialogView.findViewById(R.id.channel_stereo);
        LinearLayout sample48Layout = (LinearLayout) dialogView.findViewById(R.id.sample_48hz);
        LinearLayout sample44Layout = (LinearLayout) dialogView.findViewById(R.id.sample_44hz);
        LinearLayout sample32Layout = (LinearLayout) dialogView.findViewById(R.id.sample_32hz);
        LinearLayout sample22Layout = (LinearLayout) dialogView.findViewById(R.id.sample_22hz);
        LinearLayout sample16Layout = (LinearLayout) dialogView.findViewById(R.id.sample_16hz);
        LinearLayout sample11Layout = (LinearLayout) dialogView.findViewById(R.id.sample_11hz);
        LinearLayout bit320Layout = (LinearLayout) dialogView.findViewById(R.id.bit_320);
        LinearLayout bit256Layout = (LinearLayout) dialogView.findViewById(R.id.bit_256);
        LinearLayout bit192Layout = (LinearLayout) dialogView.findViewById(R.id.bit_192);
        LinearLayout bit128Layout = (LinearLayout) dialogView.findViewById(R.id.bit_128);
        LinearLayout bit96Layout = (LinearLayout) dialogView.findViewById(R.id.bit_96);
        LinearLayout bit64Layout = (LinearLayout) dialogView.findViewById(R.id.bit_64);
        LinearLayout qualityLowLayout = (LinearLayout) dialogView.findViewById(R.id.quality_low);
        LinearLayout qualityMediumLayout = (LinearLayout) dialogView.findViewById(R.id.quality_medium);
        LinearLayout qualityHighLayout = (LinearLayout) dialogView.findViewById(R.id.quality_high);
        ImageView monoIcon = (ImageView) dialogView.findViewById(R.id.channel_mono_icon);
        ImageView stereoIcon = (ImageView) dialogView.findViewById(R.id.channel_stereo_icon);
        ImageView sample48Icon = (ImageView) dialogView.findViewById(R.id.sample_48hz_icon);
        ImageView sample44Icon = (ImageView) dialogView.findViewById(R.id.sample_44hz_icon);
        ImageView sample32Icon = (ImageView) dialogView.findViewById(R.id.sample_32hz_icon);
        ImageView sample22Icon = (ImageView) dialogView.findViewById(R.id.sample_22hz_icon);
        ImageView sample16Icon = (ImageView) dialogView.findViewById(R.id.sample_16hz_icon);
        ImageView sample11Icon = (ImageView) dialogView.findViewById(R.id.sample_11hz_icon);
        ImageView bit320Icon = (ImageView) dialogView.findViewById(R.id.bit_320_icon);
        ImageView bit256Icon = (ImageView) dialogView.findViewById(R.id.bit_256_icon);
        ImageView bit192Icon = (ImageView) dialogView.findViewById(R.id.bit_192_icon);
        ImageView bit128Icon = (ImageView) dialogView.findViewById(R.id.bit_128_icon);
        ImageView bit96Icon = (ImageView) dialogView.findViewById(R.id.bit_96_icon);
        ImageView bit64Icon = (ImageView) dialogView.findViewById(R.id.bit_64_icon);
        ImageView qualityLowIcon = (ImageView) dialogView.findViewById(R.id.quality_low_icon);
        ImageView qualityMediumIcon = (ImageView) dialogView.findViewById(R.id.quality_medium_icon);
        ImageView qualityHighIcon = (ImageView) dialogView.findViewById(R.id.quality_high_icon);
        EditText nameEdit = (EditText) dialogView.findViewById(R.id.edittext);
        TextView saveView = (TextView) dialogView.findViewById(R.id.save);
        TextView cancelView = (TextView) dialogView.findViewById(R.id.cancel);
        // Each tap builds a new dialog and a new set of views; no earlier dialog is reused.
        Dialog dialog = new Dialog(fragment.getActivity());
        dialog.setContentView(dialogView);
        // A transparent window background lets the layout's own background show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Looks up the platform title divider by name; the id may not exist, which is why the
        // result is null-checked before it is made transparent.
        View divider = dialog.findViewById(fragment.getActivity().getResources().getIdentifier("android:id/titleDivider", null, null));
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
        // The name field starts with the song's title and takes focus so the user can edit it at
        // once.
        nameEdit.setText(title);
        nameEdit.setFocusable(true);
        nameEdit.setFocusableInTouchMode(true);
        nameEdit.requestFocus();
        // defaults: mono, 44.1 kHz, 128 kbps
        monoIcon.setImageResource(R.drawable.new_ic_folder_select);
        stereoIcon.setImageResource(R.drawable.ic_folder_unselect);
        sample48Icon.setImageResource(R.drawable.ic_folder_unselect);
        sample44Icon.setImageResource(R.drawable.new_ic_folder_select);
        sample32Icon.setImageResource(R.drawable.ic_folder_unselect);
        sample22Icon.setImageResource(R.drawable.ic_folder_unselect);
        sample16Icon.setImageResource(R.drawable.ic_folder_unselect);
        sample11Icon.setImageResource(R.drawable.ic_folder_unselect);
        bit320Icon.setImageResource(R.drawable.ic_folder_unselect);
        bit256Icon.setImageResource(R.drawable.ic_folder_unselect);
        bit192Icon.setImageResource(R.drawable.ic_folder_unselect);
        bit128Icon.setImageResource(R.drawable.new_ic_folder_select);
        bit96Icon.setImageResource(R.drawable.ic_folder_unselect);
        bit64Icon.setImageResource(R.drawable.ic_folder_unselect);
        // The two channel listeners share both icons so each can mark itself and clear the other.
        monoLayout.setOnClickListener(new ChannelMonoListener(fragment, monoIcon, stereoIcon));
        stereoLayout.setOnClickListener(new ChannelStereoListener(fragment, monoIcon, stereoIcon));
        // Every sample-rate listener gets all six icons in the same 48, 44, 32, 22, 16, 11 order,
        // which its constructor relies on to know which icon to mark.
        sample48Layout.setOnClickListener(new Sample48Listener(fragment, sample48Icon, sample44Icon, sample32Icon,
                sample22Icon, sample16Icon, sample11Icon));
        sample44Layout.setOnClickListener(new Sample44Listener(fragment, sample48Icon, sample44Icon, sample32Icon,
                sample22Icon, sample16Icon, sample11Icon));
        sample32Layout.setOnClickListener(new Sample32Listener(fragment, sample48Icon, sample44Icon, sample32Icon,
                sample22Icon, sample16Icon, sample11Icon));
        sample22Layout.setOnClickListener(new SampleRate22050Click(fragment, sample48Icon, sample44Icon, sample32Icon,
                sample22Icon, sample16Icon, sample11Icon));
        sample16Layout.setOnClickListener(new SampleRate16000Click(fragment, sample48Icon, sample44Icon, sample32Icon,
                sample22Icon, sample16Icon, sample11Icon));
        sample11Layout.setOnClickListener(new SampleRate11025Click(fragment, sample48Icon, sample44Icon, sample32Icon,
                sample22Icon, sample16Icon, sample11Icon));
        // The bitrate listeners likewise share all six bitrate icons in 320, 256, 192, 128, 96, 64
        // order.
        bit320Layout.setOnClickListener(new Bitrate320kClick(fragment, bit320Icon, bit256Icon, bit192Icon, bit128Icon,
                bit96Icon, bit64Icon));
        bit256Layout.setOnClickListener(new Bitrate256kClick(fragment, bit320Icon, bit256Icon, bit192Icon, bit128Icon,
                bit96Icon, bit64Icon));
        bit192Layout.setOnClickListener(new Bitrate192kClick(fragment, bit320Icon, bit256Icon, bit192Icon, bit128Icon,
                bit96Icon, bit64Icon));
        bit128Layout.setOnClickListener(new Bitrate128kClick(fragment, bit320Icon, bit256Icon, bit192Icon, bit128Icon,
                bit96Icon, bit64Icon));
        bit96Layout.setOnClickListener(new Bitrate96kClick(fragment, bit320Icon, bit256Icon, bit192Icon, bit128Icon,
                bit96Icon, bit64Icon));
        bit64Layout.setOnClickListener(new Bitrate64kClick(fragment, bit320Icon, bit256Icon, bit192Icon, bit128Icon,
                bit96Icon, bit64Icon));
        // The three quality rows use listeners that take only the three quality icons.
        qualityLowLayout.setOnClickListener(new Bitrate64kShortClick(fragment, qualityLowIcon, qualityMediumIcon, qualityHighIcon));
        qualityMediumLayout.setOnClickListener(new Bitrate128Listener(fragment, qualityLowIcon, qualityMediumIcon, qualityHighIcon));
        qualityHighLayout.setOnClickListener(new Bitrate320Listener(fragment, qualityLowIcon, qualityMediumIcon, qualityHighIcon));
        // Cancel is bound to the fragment and this dialog.
        cancelView.setOnClickListener(new DismissClickListener(fragment, dialog));
        // Save gets the dialog, the name field and the original title, so it can compare the
        // entered name with what the field started with.
        saveView.setOnClickListener(new CompressSaveClickListener(fragment, dialog, nameEdit, title));
        // Any exception from showing or resizing the dialog is caught and ignored, so a failure
        // here leaves the tap without a visible dialog.
        try {
            dialog.show();
            // Window attributes are changed after show(), then written back with setAttributes.
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            // Width is 330 dp.
            attributes.width = Math.round(DensityUtils.dpToPx(330.0F));
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER_VERTICAL;
            dialog.setCancelable(true);
            // Back still cancels the dialog, but a touch outside it does not.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(attributes);
        } catch (Exception e) {
        }
    }
}
