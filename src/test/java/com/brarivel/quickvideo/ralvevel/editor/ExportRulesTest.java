package com.brarivel.quickvideo.ralvevel.editor;

import static com.brarivel.quickvideo.ralvevel.editor.EditorMedia.idle;
import static com.brarivel.quickvideo.ralvevel.editor.ExportJobsTest.commands;
import static com.brarivel.quickvideo.ralvevel.editor.ExportJobsTest.probe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.brarivel.quickvideo.ralvevel.New_VideoEditActivity;
import com.brarivel.quickvideo.ralvevel.R;
import com.warkiz.widget.IndicatorSeekBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.audio.AudioProcessor;
import app.audio.Mp4Composer;
import app.audio.VideoExporter;
import app.filter7.FilterPeriod;
import app.filter7.GlPeriodFilterList;
import app.filter7.PingPongFilterList;
import app.sticker2.StickerWatermarkRenderer;
import media.ClipInfo;
import model.VideoClip;
import sticker.render.StickerRenderer;

/** The rules the export rests on: the seek bars' values, the output size, the FFmpeg passes. */
@RunWith(RobolectricTestRunner.class)
public class ExportRulesTest {
    private final EditorMedia media = new EditorMedia();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void newProcess() throws Exception {
        ExportProcess.fresh();
    }

    @Test
    public void theSeekBarsGiveQualityBitrateAndFpsAndAreKept() throws Exception {
        New_VideoEditActivity editor = media.open(media.video("a.mp4", 1));
        int[] heights = {640, 720, 1080, 1080, 1080, 1080};
        int[] bitrates = {1000000, 2000000, 5000000, 10000000, 15000000, 20000000};
        int[] rates = {24, 25, 30, 50, 60, 60};
        for (int i = 0; i < 6; i++) {
            Intent intent = ExportJobsTest.save(editor, Math.min(i, 2), i, Math.min(i, 4));
            assertEquals(heights[i], intent.getIntExtra("videoQuality", 0));
            assertEquals(bitrates[i], intent.getIntExtra("videoBitRate", 0));
            assertEquals(rates[i], intent.getIntExtra("videoFps", 0));
            assertEquals(new File(editor.getExternalFilesDir(null), "temp.mp4").getPath(), New_VideoEditActivity.lastFilterName);
        }
        // The panel opens where the last save left it.
        ((IndicatorSeekBar) editor.findViewById(R.id.quality_seekbar)).setProgress(0);
        editor.findViewById(R.id.tv_export).performClick();
        assertEquals(2, ((IndicatorSeekBar) editor.findViewById(R.id.quality_seekbar)).getProgress());
        assertEquals(5, ((IndicatorSeekBar) editor.findViewById(R.id.bitrate_seekbar)).getProgress());
        assertEquals(4, ((IndicatorSeekBar) editor.findViewById(R.id.fps_seekbar)).getProgress());
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(editor).getInt("quality_select", -1));
    }

    @Test
    public void theOutputIsTheQualityInTheEditorsProportionRoundedTo16AndStickersScaleToIt() throws Exception {
        VideoClip clip = new VideoClip();
        clip.path = media.video("a.mp4", 1);
        clip.duration = 1000;
        clip.endTimeInUrl = 1000;
        Vector<VideoClip> clips = new Vector<>();
        clips.add(clip);
        VideoExporter exporter = new VideoExporter(clips, new File(context.getExternalFilesDir(null), "temp.mp4").getPath(), context, 0, "");
        // An editor frame of 1000 x 562 saved at quality 720: 720 * 1000 / 562 = 1281, so 1280 x 720.
        exporter.sourceWidth = 1000;
        exporter.sourceHeight = 562;
        exporter.targetHeight = 720;
        StickerRenderer sticker = new StickerRenderer(context);
        sticker.offsetX = 100;
        sticker.offsetY = 50;
        sticker.scaleWidth = 200;
        sticker.scaleHeight = 100;
        exporter.textFilter = new GlPeriodFilterList();
        exporter.textFilter.insertFilter(new FilterPeriod(0, VideoClip.MAX_DURATION, sticker));
        StickerWatermarkRenderer watermark = new StickerWatermarkRenderer(context);
        File lottie = new File(context.getExternalFilesDir(null), "wave.json");
        java.nio.file.Files.writeString(lottie.toPath(), "{\"v\":\"5.5.0\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":100,\"h\":100,\"layers\":[]}");
        watermark.fromFile = true;
        watermark.filePath = lottie.getPath();
        exporter.stickerFilter = new PingPongFilterList();
        exporter.stickerFilter.insertFilter(new FilterPeriod(0, VideoClip.MAX_DURATION, watermark));
        exporter.backgroundFilter = new app.filter7.FilterList();
        exporter.overlayFilter = new app.filter7.FxFilterList();
        exporter.colorFilter = new app.filter7.FxFilterList();
        exporter.blurFilter = new app.filter7.GlFilterList();
        exporter.lutFilter = new app.filter7.FxFilterList();
        exporter.postEffect = new app.filter.FilterChain();
        exporter.overlays = new java.util.ArrayList<>();
        Thread encoding = new Thread(exporter::startEncoding);
        encoding.start();
        for (int i = 0; i < 1500 && encoding.isAlive(); i++) idle(20);
        assertFalse(encoding.isAlive());

        assertEquals(1280, exporter.outputSize.width);
        assertEquals(720, exporter.outputSize.height);
        assertEquals(128, sticker.offsetX);
        assertEquals(64, sticker.offsetY);
        assertEquals(256, sticker.scaleWidth);
        assertEquals(128, sticker.scaleHeight);
        assertEquals(1000, watermark.width);
        assertEquals(562, watermark.height);
        File video = new File(Mp4Composer.finalOutputPath);
        assertEquals("1280", probe(video, "v:0", "stream=width"));
        assertEquals("720", probe(video, "v:0", "stream=height"));
    }

    /** A composed 320 x 240 video of 2 s and its 2 s sound, as compose leaves them, through processVideoEffects. */
    private File effects(float speed, float scale, int shiftX, int shiftY) throws Exception {
        File work = new File(context.getExternalFilesDir(null), "Ralvevel - Video editor/tempAudio");
        work.mkdirs();
        File temp = new File(context.getExternalFilesDir(null), "temp.mp4");
        ExportJobsTest.ffmpegRun("-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=2", "-pix_fmt", "yuv420p", temp.getPath());
        File sound = new File(work, "volumeOriginAudio.aac");
        ExportJobsTest.ffmpegRun("-f", "lavfi", "-i", "sine=duration=2", sound.getPath());
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat("scale_value", scale)
                .putInt("trans_x_value", shiftX).putInt("trans_y_value", shiftY)
                .putInt("original_width", 320).putInt("original_height", 240).apply();
        AudioProcessor.placeholder = sound.getPath();
        Mp4Composer composer = new Mp4Composer();
        composer.context = context;
        composer.tempVideoPath = temp.getPath();
        composer.speed = speed;
        composer.bitrate = 2000000;
        composer.frameRate = 25;
        composer.callback = new VideoExporter.ComposeHandler(null) {
            @Override
            public void onComplete() {
            }
        };
        composer.processVideoEffects();
        return new File(Mp4Composer.finalOutputPath);
    }

    @Test
    public void eachClipsSoundLastsItsTrimAndAMusicPieceItsTimeOnTheTimeline() throws Exception {
        // A clip with sound trimmed to 1..2.5 s, then one without sound trimmed to 0.5..1.5 s.
        VideoClip sounding = new VideoClip();
        sounding.path = media.sounding("a.mp4", 3);
        sounding.startTimeInUrl = 1000;
        sounding.endTimeInUrl = 2500;
        VideoClip silent = new VideoClip();
        silent.path = media.video("b.mp4", 2);
        silent.startTimeInUrl = 500;
        silent.endTimeInUrl = 1500;
        // A song from its 1st second, on the timeline at 0.5..1.5 s.
        File song = new File(context.getExternalFilesDir(null), "song.mp3");
        ExportJobsTest.ffmpegRun("-f", "lavfi", "-i", "sine=duration=3", song.getPath());
        ClipInfo music = new ClipInfo();
        music.sourceUrl = song.getPath();
        music.path = new File(context.getExternalFilesDir(null), "Ralvevel - Video editor/tempAudio/trimedMusic0.aac").getPath();
        music.startTime = 1000;
        music.sourceWidth = 500;
        music.clippedEndTime = 1500;
        Mp4Composer composer = new Mp4Composer();
        composer.inputs = new Vector<>(List.of(sounding, silent));
        composer.clips = new ArrayList<>(List.of(music));
        composer.audioMixer = new AudioProcessor(context);
        composer.audioMixer.tracks = composer.inputs;
        assertTrue(composer.prepareAudioTracks(context));

        assertEquals(1.0, seconds(music.path), 0.1);
        assertEquals(2.5, seconds(AudioProcessor.placeholder), 0.2);
    }

    @Test
    public void aSoundLeftByAnEarlierExportIsReplaced() throws Exception {
        File stale = new File(AudioProcessor.volumeOriginAudioPath);
        stale.getParentFile().mkdirs();
        ExportJobsTest.ffmpegRun("-f", "lavfi", "-i", "sine=duration=5", stale.getPath());
        VideoClip sounding = new VideoClip();
        sounding.path = media.sounding("a.mp4", 3);
        sounding.startTimeInUrl = 1000;
        sounding.endTimeInUrl = 2500;
        Mp4Composer composer = new Mp4Composer();
        composer.inputs = new Vector<>(List.of(sounding));
        composer.clips = new ArrayList<>();
        composer.audioMixer = new AudioProcessor(context);
        composer.audioMixer.tracks = composer.inputs;
        assertTrue(composer.prepareAudioTracks(context));

        assertEquals(1.5, seconds(AudioProcessor.placeholder), 0.2);
    }

    /** A sound file's length from its last packet (ffprobe only estimates an ADTS file's duration). */
    private static double seconds(String path) throws Exception {
        String[] packets = probe(new File(path), "a:0", "packet=pts_time").split("\n");
        return Double.parseDouble(packets[packets.length - 1]);
    }

    @Test
    public void atNormalSpeedWithoutZoomTheVideoAndSoundAreCopiedTogether() throws Exception {
        File video = effects(1f, 1f, 0, 0);
        assertTrue(commands(), commands().contains("-c:v, copy, -c:a, copy, "));
        assertFalse(commands(), commands().contains("setpts") || commands().contains("crop="));
        assertEquals(2.0, Double.parseDouble(probe(video, null, "format=duration")), 0.1);
        assertEquals("audio", probe(video, "a:0", "stream=codec_type"));
    }

    @Test
    public void anotherSpeedRetimesThePictureAndCutsTheSoundToIt() throws Exception {
        File video = effects(2f, 1f, 0, 0);
        assertTrue(commands(), commands().contains("-b, 2000k, -r, 25, -filter:v, setpts=0.5*PTS"));
        assertTrue(commands(), commands().contains("-c:a, copy, -shortest"));
        assertEquals(1.0, Double.parseDouble(probe(video, null, "format=duration")), 0.15);
    }

    @Test
    public void aZoomCutsTheCentreAndScalesItBackToTheSize() throws Exception {
        File video = effects(1f, 2f, 0, 0);
        assertTrue(commands(), commands().contains("-s, 320x240, -b, 2000k, -r, 25, -vf, crop=in_w-160:in_h-120, "));
        assertEquals("320", probe(video, "v:0", "stream=width"));
        assertEquals("240", probe(video, "v:0", "stream=height"));
    }

    @Test
    public void aShiftKeepsThePartItMovedIntoViewEitherWay() throws Exception {
        effects(1f, 1f, 40, 30);
        assertTrue(commands(), commands().contains("crop=in_w-40:in_h-30:0:0"));
        assertTrue(new File(Mp4Composer.finalOutputPath).delete());
        File video = effects(1f, 1f, -40, -30);
        assertTrue(commands(), commands().contains("crop=in_w-40:in_h-30:40:30"));
        assertEquals("320", probe(video, "v:0", "stream=width"));
    }

    @Test
    public void aZoomWithAShiftCutsTheCentreThenThePartMovedIntoView() throws Exception {
        effects(1f, 2f, 40, 30);
        assertTrue(commands(), commands().contains("-vf, crop=in_w-160:in_h-120, "));
        assertTrue(commands(), commands().contains("crop=in_w-40:in_h-30:0:0"));
    }
}
