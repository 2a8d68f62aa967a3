package app.music;

/**
 * Queued on OnlineMusicAdapter.downloadExecutor when a tapped song's file is missing.
 */
public class OnlineDownloadTask implements Runnable {

    public OnlineDownloadTask(OnlineMusicAdapter onlineMusicAdapter) {
    }

    @Override
    public void run() {
    }
}
