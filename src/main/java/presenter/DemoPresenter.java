package presenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import com.base.common.ShareActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.hw.synorio.sample.DemoActivity;
import com.ralrorex.synorio.sample.widget.MovieFilterView;
import com.ralrorex.synorio.sample.widget.MoviePhotoView;
import com.ralrorex.synorio.sample.widget.MovieTransferView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ads.InterstitialAdManager;
import app.media.MediaStoreHelper;
import app.settings.SaveFolderResolver;
import encoder.VideoEncoder;
import movie.Movie;
import movie.MovieFactory;
import movie.MovieFilter;
import synorio.demo.ActivityHandle;
import synorio.demo.AdClosedCallback;
import synorio.demo.ExportProgressListener;
import android.widget.Toast;
import util.PreviewHelper;

/**
 * The slideshow's presenter: the movie of the picked photos with the chosen transition, times,
 * filter and music, its preview player, and saving it as a video in the save folder. The screen's
 * ActivityHandle is the one kind there is.
 */
public abstract class DemoPresenter implements MoviePhotoView.PhotoListener, MovieTransferView.TransferListener,
        MovieFilterView.FilterCallback {
    /** The saved video's frame; each photo is fitted into it. */
    public static final int VIDEO_WIDTH = 1280;
    public static final int VIDEO_HEIGHT = 720;

    public final Activity host;
    public final movie.MoviePlayer player = new movie.MoviePlayer();
    public Movie movie;
    public Uri audio;
    public MovieFactory.MovieType transferType;
    public MovieFilter filter = MovieFilter.NONE;

    protected DemoPresenter(Activity host) {
        this.host = host;
    }

    /** The photos, in their new order, become the screen's list and a new movie. */
    public void onPhotoListChanged(List<String> photos) {
        ArrayList<String> source = new ArrayList<>(photos);
        DemoActivity activity = (DemoActivity) host;
        activity.photoList.clear();
        activity.photoList.addAll(source);
        movie = MovieFactory.create(source, transferType);
        applyStoredTimes();
        play();
    }

    @Override
    public void onFilterChanged(MovieFilter filter) {
        this.filter = filter;
    }

    /** Plays the movie from its start, with the music, once the player has read its photos. */
    public void play() {
        player.stop();
        player.setMovie(movie);
        if (audio != null) {
            player.setMusic(host, audio);
        }
        player.listener = new PlayerListener(this);
        player.prepare();
    }

    /** The times the duration panel stored for the chosen transition; the movie's own where none are. */
    void applyStoredTimes() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(host);
        String transName = preferences.getString("transfer_item_name", "LeftRight");
        movie.setDuration(preferences.getInt(transName + "_displaytime", movie.displayTime),
                preferences.getInt(transName + "_transtime", movie.transitionTime));
    }

    /**
     * Writes the movie as an MP4 under a progress dialog, then puts it in the save folder and
     * opens the share screen. From Android 10 the video is made in the app's files and copied
     * into the gallery.
     */
    public void saveVideo() {
        final DemoActivity activity = (DemoActivity) host;
        player.stop();
        applyStoredTimes();
        String name = "Slideshow_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
        File folder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? host.getExternalFilesDir(null) : new PreviewHelper(host).getOutputDirectory();
        VideoEncoder encoder = new VideoEncoder(movie, VIDEO_WIDTH, VIDEO_HEIGHT);
        encoder.setFilter(filter);
        encoder.setMusic(audio);
        final ExportProgressListener progress = new ExportProgressListener((ActivityHandle) this, new File(folder, name), encoder);
        encoder.setOnProgressListener(progress);
        activity.showProgress();
        encoder.start(progress.file, new VideoEncoder.OnRecordListener() {
            @Override
            public void onRecordFinish(final boolean success) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSaved(progress, success);
                    }
                });
            }
        });
    }

    void onSaved(ExportProgressListener progress, boolean success) {
        DemoActivity activity = (DemoActivity) host;
        activity.hideProgress();
        if (!success) {
            progress.file.delete();
            Toast.makeText(activity, "Error!", Toast.LENGTH_SHORT).show();
            play();
            return;
        }
        String path = progress.file.getPath();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String album = PreviewHelper.defaultAlbum();
            MediaStoreHelper.copyVideoToGallery(activity, path, progress.file.getName(), album);
            path = new File(SaveFolderResolver.resolveSaveFolder(album), progress.file.getName()).getPath();
        } else {
            MediaStoreHelper.addVideoToGallery(activity, path);
        }
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("extra_output", path);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in, 0);
        InterstitialAdManager adManager = InterstitialAdManager.getInstance();
        if (adManager.interstitialAd != null) {
            adManager.interstitialAd.setFullScreenContentCallback(new AdClosedCallback(progress, adManager));
            adManager.interstitialAd.show(activity);
        }
    }
}
