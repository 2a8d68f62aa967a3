package com.brarivel.quickvideo.ralvevel.editor;

import static com.brarivel.quickvideo.ralvevel.editor.EditorLookJobsTest.drag;
import static com.brarivel.quickvideo.ralvevel.editor.EditorLookJobsTest.in;
import static com.brarivel.quickvideo.ralvevel.editor.EditorLookJobsTest.tap;
import static com.brarivel.quickvideo.ralvevel.editor.EditorMedia.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import app.editor2.AudioManagerFragment;

import com.base.common.ShareActivity;
import com.base.common.UI.ScaleView;
import com.brarivel.quickvideo.ralvevel.New_MainActivity;
import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.New_VideoProgressActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.brarivel.quickvideo.ralvevel.view.New_CustomPlayerControlView;
import com.lanbetec.imageselector.PhotoSelectActivity;
import com.warkiz.widget.IndicatorSeekBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.StickerInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs: save (quality, bitrate, fps) into the gallery and the share screen; a failing
 * export; music, speed and zoom/shift through FFmpeg; the cutout video. The editor is opened from
 * main's edit tile; the device's codecs, GL and muxer are the host's stand-ins, FFmpeg is Debian's.
 * Native graphics, as the start command runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportJobsTest {
    private final EditorMedia media = new EditorMedia();

    @Before
    public void newProcess() throws Exception {
        ExportProcess.fresh();
    }

    @After
    public void forgetTheProject() {
        AudioManagerFragment.Companion.getAudioInfos().clear();
        New_VideoEditActivity.exportStickers.clear();
        New_VideoEditActivity.exportAnimatedStickers.clear();
    }

    /**
     * The editor as a user opens it: main's edit tile, the picker answering with paths, and the
     * editor main starts on them.
     */
    static New_VideoEditActivity fromMain(String... paths) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        New_MainActivity main = Robolectric.buildActivity(New_MainActivity.class).setup().get();
        main.lastClickTime = 0;
        main.findViewById(R.id.new_tv_local_video_edit).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(paths))));
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(New_VideoEditActivity.class.getName(), editor.getComponent().getClassName());
        shadowOf(main).clearNextStartedActivities();
        return EditorMedia.settle(Robolectric.buildActivity(New_VideoEditActivity.class, editor).setup().get());
    }

    /** The editor's Export panel with the given seek bar positions, then its Export button. */
    static Intent save(New_VideoEditActivity editor, int quality, int bitrate, int fps) {
        editor.findViewById(R.id.tv_export).performClick();
        ((IndicatorSeekBar) editor.findViewById(R.id.quality_seekbar)).setProgress(quality);
        ((IndicatorSeekBar) editor.findViewById(R.id.bitrate_seekbar)).setProgress(bitrate);
        ((IndicatorSeekBar) editor.findViewById(R.id.fps_seekbar)).setProgress(fps);
        editor.findViewById(R.id.video_config_save).performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1000, started.requestCode);
        shadowOf(editor).getNextStartedActivity();
        return started.intent;
    }

    /** The export screen, run until it closes (the export works on its own threads); its result goes back to the editor. */
    static New_VideoProgressActivity export(New_VideoEditActivity editor, Intent intent) {
        New_VideoProgressActivity progress = Robolectric.buildActivity(New_VideoProgressActivity.class, intent).setup().get();
        for (int i = 0; i < 3000 && !progress.isFinishing(); i++) idle(20);
        assertTrue(progress.isFinishing());
        shadowOf(editor).receiveResult(intent, shadowOf(progress).getResultCode(), null);
        return progress;
    }

    /** The video the share screen was opened on. */
    static File shared(New_VideoEditActivity editor) {
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        return new File(share.getStringExtra("extra_output"));
    }

    /** ffprobe's value of one entry, e.g. "format=duration" or "stream=height" of the video stream. */
    static String probe(File file, String stream, String entry) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        if (stream != null) cmd.addAll(Arrays.asList("-select_streams", stream));
        cmd.addAll(Arrays.asList("-show_entries", entry, "-of", "default=nw=1:nk=1", file.getPath()));
        Process p = new ProcessBuilder(cmd).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }

    /** The FFmpeg command lines the app ran, as the stand-in logs them. */
    static String commands() {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("mobile-ffmpeg")) all.append(item.msg).append('\n');
        return all.toString();
    }

    @Test
    public void saveExportsIntoTheGalleryFolderAndOpensTheShareScreen() throws Exception {
        New_VideoEditActivity editor = fromMain(media.sounding("a.mp4", 2), media.sounding("b.mp4", 1));
        Intent intent = save(editor, 1, 0, 2);
        New_VideoProgressActivity progress = export(editor, intent);
        assertEquals(Activity.RESULT_OK, shadowOf(progress).getResultCode());

        File video = shared(editor);
        assertEquals("Ralvevel - Video editor", video.getParentFile().getName());
        assertEquals("DCIM", video.getParentFile().getParentFile().getName());
        assertTrue(video.getName(), video.getName().matches("Video_VID_\\d{8}_\\d{6}\\.mp4"));
        assertTrue(video.getPath(), video.isFile());
        // Both clips, 2 s and 1 s, at quality 720 (a height of 720, both sides multiples of 16).
        assertEquals(3.0, Double.parseDouble(probe(video, null, "format=duration")), 0.2);
        assertEquals("720", probe(video, "v:0", "stream=height"));
        assertEquals(0, Integer.parseInt(probe(video, "v:0", "stream=width")) % 16);
        assertEquals("audio", probe(video, "a:0", "stream=codec_type"));
        // The clips' own sound, one after the other, as long as the project.
        assertEquals(3.0, Double.parseDouble(probe(video, "a:0", "stream=duration")), 0.2);
        assertTrue(loudest(video, 0.5) > -30);
        assertTrue(loudest(video, 2.3) > -30);
    }

    /** ffmpeg's max_volume (dB) of the sound in the half second from the given second. */
    static double loudest(File file, double from) throws Exception {
        Process p = new ProcessBuilder("ffmpeg", "-ss", String.valueOf(from), "-t", "0.5", "-i", file.getPath(),
                "-vn", "-af", "volumedetect", "-f", "null", "-").redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("max_volume: (\\S+) dB").matcher(out);
        return m.find() ? Double.parseDouble(m.group(1)) : -200;
    }

    @Test
    public void theLastPictureHeldToAClipsEndIsTimedAtItsPlaceInTheClip() throws Exception {
        // 1 s of picture and 2 s of sound: the clip lasts 2 s, so its last picture is drawn on to its end.
        File clip = new File(media.camera, "short_picture.mp4");
        ffmpegRun("-f", "lavfi", "-i", "testsrc=size=96x64:rate=10:duration=1", "-f", "lavfi", "-i", "sine=duration=2",
                "-pix_fmt", "yuv420p", clip.getPath());
        New_VideoEditActivity editor = fromMain(clip.getPath(), media.video("b.mp4", 1));
        New_VideoProgressActivity progress = export(editor, save(editor, 1, 0, 2));
        assertEquals(Activity.RESULT_OK, shadowOf(progress).getResultCode());

        // The frames of 10 fps video: only the very first one is timed before 0.1 s.
        int early = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VComposer")) {
            if (item.msg.startsWith("drainEncoder2: pts = ") && Long.parseLong(item.msg.substring(21)) < 100_000) early++;
        }
        assertEquals(1, early);
    }

    @Test
    public void eachDecodedPictureIsLatchedOnlyAfterItReachedTheTexture() throws Exception {
        New_VideoEditActivity editor = fromMain(media.video("a.mp4", 2));
        assertEquals(Activity.RESULT_OK, shadowOf(export(editor, save(editor, 1, 0, 2))).getResultCode());
        // The texture tells of each rendered picture (onFrameAvailable) before the export latches it.
        int latched = 0, early = 0;
        boolean arrived = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FBOOutputSurface")) {
            if (item.msg.equals("onFrameAvailable: ")) arrived = true;
            if (!item.msg.equals("awaitNewImage:frameSyncObject ")) continue;
            latched++;
            if (!arrived) early++;
            arrived = false;
        }
        assertTrue(latched >= 15);
        assertEquals(0, early);
    }

    @Test
    public void aFailingExportDeletesItsOutputTellsAndReturnsCanceled() throws Exception {
        String clip = media.video("a.mp4", 2);
        New_VideoEditActivity editor = fromMain(clip);
        assertTrue(new File(clip).delete());
        New_VideoEditActivity.exportStickers.add(new StickerInfo());
        New_VideoProgressActivity progress = export(editor, save(editor, 2, 2, 2));

        assertEquals(Activity.RESULT_CANCELED, shadowOf(progress).getResultCode());
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith("Video exporting is failed"));
        assertFalse(new File(editor.getExternalFilesDir(null), "temp.mp4").exists());
        assertTrue(New_VideoEditActivity.exportStickers.isEmpty());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void musicSpeedAndZoomGoThroughFfmpeg() throws Exception {
        New_VideoEditActivity editor = fromMain(media.video("a.mp4", 2), media.video("b.mp4", 2));
        // A song put on the timeline at the playhead (0.5 s) from the music panel (the picker's answer), at half volume.
        File song = new File(editor.getExternalFilesDir(null), "music/song.mp3");
        song.getParentFile().mkdirs();
        ffmpegRun("-f", "lavfi", "-i", "sine=frequency=440:duration=3", song.getPath());
        New_CustomPlayerControlView control = editor.findViewById(R.id.player_control_view);
        control.seekToPosition(500);
        EditorMedia.until(() -> control.getTotalCurrentPosition() == 500);
        tap(editor.findViewById(R.id.tv_music));
        tap(in(editor.audioManagerFragment, R.id.music_add_layout1));
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("audio_data_list", new ArrayList<>(List.of(song.getPath(), "song"))));
        tap(in(editor.audioManagerFragment, R.id.music_edit_layout));
        editor.audioTrimFragment.onProgressChanged(editor.audioTrimFragment.volumeSeekBar, 50, true);
        tap(in(editor.audioTrimFragment, R.id.iv_trim_confirm));
        // Speed 2x, then zoom 1.5 shifted 40 px right and 20 px down.
        tap(editor.findViewById(R.id.ll_speed_layout));
        ((ScaleView) in(editor.speedFragment, R.id.scaleview)).setLevel(4);
        tap(in(editor.speedFragment, R.id.speed_confirm));
        tap(editor.findViewById(R.id.tv_scale));
        drag((IndicatorSeekBar) in(editor.scaleFragment, R.id.scale_sb), (1.5f - 0.5f) / 1.5f);
        drag((IndicatorSeekBar) in(editor.scaleFragment, R.id.trans_x_sb), (40f + 300f) / 600f);
        drag((IndicatorSeekBar) in(editor.scaleFragment, R.id.trans_y_sb), (20f + 300f) / 600f);
        tap(in(editor.scaleFragment, R.id.scale_confirm));

        New_VideoProgressActivity progress = export(editor, save(editor, 0, 1, 0));
        assertEquals(Activity.RESULT_OK, shadowOf(progress).getResultCode());
        String commands = commands();
        assertTrue(commands, commands.contains("volume=0.5"));
        int start = AudioManagerFragment.Companion.getAudioInfos().get(0).sourceWidth;
        assertTrue(commands, start >= 500 && commands.contains("adelay=" + start + "|" + start));
        assertTrue(commands, commands.contains("amix=inputs=2:duration=first"));
        assertTrue(commands, commands.contains("setpts=0.5*PTS"));
        assertTrue(commands, commands.contains("-b, 2000k, -r, 24"));
        assertTrue(commands, commands.contains("crop=in_w-"));

        File video = shared(editor);
        // 4 s of clips at twice the speed; the zoom keeps the size (quality 640).
        assertEquals(2.0, Double.parseDouble(probe(video, null, "format=duration")), 0.3);
        assertEquals("640", probe(video, "v:0", "stream=height"));
        assertEquals("audio", probe(video, "a:0", "stream=codec_type"));
    }

    @Test
    public void cutoutFramesOverAPickedBackgroundBecomeTheCutoutVideo() throws Exception {
        New_VideoEditActivity editor = fromMain(media.video("a.mp4", 2));
        // The cutout folder as the background removal leaves it: each frame and its cut-out picture,
        // and the clip's sound beside it.
        File cutout = new File(editor.getExternalFilesDir(null), "cutout");
        cutout.mkdirs();
        for (int i = 1; i <= 3; i++) {
            ffmpegRun("-f", "lavfi", "-i", "color=c=white:s=96x64", "-frames:v", "1", new File(cutout, "cutout_" + i + ".png").getPath());
            ffmpegRun("-f", "lavfi", "-i", "color=c=red@0.5:s=48x32,format=rgba", "-frames:v", "1", new File(cutout, "cutoutdetach_" + i + ".png").getPath());
        }
        ffmpegRun("-f", "lavfi", "-i", "sine=duration=1", new File(editor.getExternalFilesDir(null), "video_cutout_temp_audio.mp4").getPath());
        String background = media.image("bg.jpg");

        tap(editor.findViewById(R.id.tv_remove_bg));
        tap(in(editor.removeBgFragment, R.id.add_background));
        ShadowActivity.IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoSelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(1124, picker.requestCode);
        shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(List.of(background))));
        for (int i = 0; i < 1500 && editor.cutoutPaths.isEmpty(); i++) idle(20);

        File video = new File(editor.getExternalFilesDir(null), "video_cutout_temp_video_final.mp4");
        assertEquals(List.of(video.getPath()), editor.cutoutPaths);
        assertTrue(new File(editor.getExternalFilesDir(null), "cutout_bg/cutoutfinal_3.png").isFile());
        assertEquals("3", probe(video, "v:0", "stream=nb_frames"));
        assertEquals("96", probe(video, "v:0", "stream=width"));
        assertEquals("audio", probe(video, "a:0", "stream=codec_type"));
    }

    static void ffmpegRun(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        cmd.addAll(Arrays.asList(args));
        assertEquals(0, new ProcessBuilder(cmd).start().waitFor());
    }
}
