package app.music;

/**
 * Queued on LocalMusicAdapter.downloadExecutor when a tapped song's file is missing.
 */
public class LocalDownloadTask implements Runnable {

    public LocalDownloadTask(LocalMusicAdapter localMusicAdapter) {
    }

    @Override
    public void run() {
    }
}
