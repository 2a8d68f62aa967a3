/*
 * Builds FFmpeg command lines and runs them through FfmpegRunner.execute to extract, cut and mix
 * audio, writing intermediate and final results to fixed files in a tempAudio folder under the
 * app's external files directory. mixTracks is the main pipeline: each extra clip is scaled by its
 * volume, shifted by its delay, and then all shifted clips are mixed over an origin track into one
 * AAC file. extractAudio and extractAudioSegment take the sound out of a video, whole or between
 * two times, and trimAudio cuts a span out of an audio file. Each of these four methods returns
 * silently when its source file does not exist and reports the FFmpeg return code only to the log.
 * All instances share the same static paths.
 */
package app.audio;

import android.content.Context;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;

import app.crypto.TrackListWriter;
import app.media.StorageUtils;
import app.ffmpeg.FfmpegRunner;
import media.ClipInfo;
import model.VideoClip;
import files.FileUtils2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

/**
 * The processing methods work only from their arguments and the static paths below, so results
 * pass from one call to the next only through files on disk, and every instance writes to the same
 * files.
 */
public class AudioProcessor {

    /**
     * Each path is built once, when the class is first loaded, from
     * StorageUtils.context.getExternalFilesDir(null), so StorageUtils.context must be set before
     * any member of this class is first used or class initialisation fails. All of these paths sit
     * in one tempAudio folder under a work folder whose name contains blanks, which is why the
     * commands wrap them with quote.
     */
    public static final String mergedOriginAudioPath = StorageUtils.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio" + File.separator + "mergedOriginAudio.aac";
    /**
     * Handed to TrackListWriter.write at the start of mixTracks; none of the FFmpeg commands in
     * this class read or write it.
     */
    public static final String mergedRemixMp3Path = StorageUtils.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio" + File.separator + "mergedOriginRemixAudio.mp3";
    /**
     * Output of mixTracks: the origin track plus every delayed clip, mixed by amix, with FFmpeg
     * choosing the AAC encoder from the .aac extension. It is deleted at the start of each mix, so
     * after a failed mix it is absent rather than left from the run before.
     */
    public static final String mergedRemixAacPath = StorageUtils.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio" + File.separator + "mergedOriginRemixAudio.aac";
    public static final String volumeOriginAudioPath = StorageUtils.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio" + File.separator + "volumeOriginAudio.aac";
    /**
     * When a video's folder path contains a blank, extractAudioSegment copies the video here with
     * FileUtils2.copyFile and FFmpeg reads this copy; each such call uses this same file.
     */
    public static final String tempMp3Path = StorageUtils.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio" + File.separator + "temp.mp3";
    /**
     * Plays the same role for extractAudio: the work copy of a video whose folder path contains a
     * blank.
     */
    public static final String tempMp4Path = StorageUtils.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio" + File.separator + "temp.mp4";

    /**
     * Slot k of tempAudio1Path to tempAudio8Path receives clip k-1 of mixTracks after its volume
     * step; with eight slots, mixTracks handles at most eight clips.
     */
    public static final String tempAudio1Path = StorageUtils.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio" + File.separator + "temp_audio_1.mp3";
    public static final String tempAudio2Path = StorageUtils.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio" + File.separator + "temp_audio_2.mp3";
    public static final String tempAudio3Path = StorageUtils.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio" + File.separator + "temp_audio_3.mp3";
    public static final String tempAudio4Path = StorageUtils.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio" + File.separator + "temp_audio_4.mp3";
    public static final String tempAudio5Path = StorageUtils.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio" + File.separator + "temp_audio_5.mp3";
    public static final String tempAudio6Path = StorageUtils.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio" + File.separator + "temp_audio_6.mp3";
    public static final String tempAudio7Path = StorageUtils.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio" + File.separator + "temp_audio_7.mp3";
    public static final String tempAudio8Path = StorageUtils.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio" + File.separator + "temp_audio_8.mp3";

    /**
     * Slot k receives volume slot k after its delay step and becomes input number k of the final
     * amix run, the origin track being input 0.
     */
    public static final String tempDelayAudio1Path = StorageUtils.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio" + File.separator + "temp_delay_audio_1.mp3";
    public static final String tempDelayAudio2Path = StorageUtils.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio" + File.separator + "temp_delay_audio_2.mp3";
    public static final String tempDelayAudio3Path = StorageUtils.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio" + File.separator + "temp_delay_audio_3.mp3";
    public static final String tempDelayAudio4Path = StorageUtils.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio" + File.separator + "temp_delay_audio_4.mp3";
    public static final String tempDelayAudio5Path = StorageUtils.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio" + File.separator + "temp_delay_audio_5.mp3";
    public static final String tempDelayAudio6Path = StorageUtils.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio" + File.separator + "temp_delay_audio_6.mp3";
    public static final String tempDelayAudio7Path = StorageUtils.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio" + File.separator + "temp_delay_audio_7.mp3";
    public static final String tempDelayAudio8Path = StorageUtils.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "Ralvevel - Video editor" + File.separator + "tempAudio" + File.separator + "temp_delay_audio_8.mp3";

    public Vector<VideoClip> tracks;

    public static String placeholder = "";

    public AudioProcessor(Context context) {}

    /** A path as one word of an FFmpeg command line, whatever blanks it holds. */
    public static String quote(String path) {
        // Example: /x/my clip.mp3 comes back as "/x/my clip.mp3", with the quote characters part
        // of the string. Nothing inside the path is escaped, so the path must not itself contain a
        // double quote.
        return "\"" + path + "\"";
    }

    /**
     * Mixes the clips in audioClipList over originTrack and writes the result to
     * mergedRemixAacPath. Each clip goes through two FFmpeg runs, a volume change into its
     * tempAudio slot and a delay into its tempDelayAudio slot, and one last amix run reads the
     * origin with all delayed slots. The order matters because each run reads the file the
     * previous one wrote. Only the branch matching the exact list size runs, so an empty list or
     * one with more than eight clips runs no FFmpeg command and leaves no mix file.
     */
    public void mixTracks(String originTrack,List<ClipInfo> audioClipList) {
        // A missing origin ends the call before TrackListWriter.write or any deletion, so files
        // from an earlier mix stay in place.
        if (!(new File(originTrack).exists())) {
            return;
        }
        // Receives the raw origin path, since quoting happens only further down.
        TrackListWriter.write(originTrack,audioClipList,mergedRemixMp3Path);
        // Outputs of an earlier run are cleared, so a step that fails leaves its file missing and the mix fails too.
        for (String old : new String[]{AudioProcessor.tempAudio1Path, AudioProcessor.tempAudio2Path, AudioProcessor.tempAudio3Path, AudioProcessor.tempAudio4Path,
                AudioProcessor.tempAudio5Path, AudioProcessor.tempAudio6Path, AudioProcessor.tempAudio7Path, AudioProcessor.tempAudio8Path,
                AudioProcessor.tempDelayAudio1Path, AudioProcessor.tempDelayAudio2Path, AudioProcessor.tempDelayAudio3Path, AudioProcessor.tempDelayAudio4Path,
                AudioProcessor.tempDelayAudio5Path, AudioProcessor.tempDelayAudio6Path, AudioProcessor.tempDelayAudio7Path, AudioProcessor.tempDelayAudio8Path,
                AudioProcessor.mergedRemixAacPath}) {
            // File.delete returns false for a file that does not exist, without throwing, so a
            // first run with nothing to clear passes straight through.
            new File(old).delete();
        }
        // The commands name these files quoted: FFmpeg.execute splits a command at blanks outside
        // quotes, and the work folder's name has blanks.
        originTrack = quote(originTrack);
        // These locals shadow the static fields of the same names, so the commands below pick up
        // the quoted forms, while AudioProcessor.name still gives the raw path, as in the deletion
        // list above.
        String mergedRemixAacPath = quote(AudioProcessor.mergedRemixAacPath);
        String tempAudio1Path = quote(AudioProcessor.tempAudio1Path),
                tempAudio2Path = quote(AudioProcessor.tempAudio2Path),
                tempAudio3Path = quote(AudioProcessor.tempAudio3Path),
                tempAudio4Path = quote(AudioProcessor.tempAudio4Path),
                tempAudio5Path = quote(AudioProcessor.tempAudio5Path),
                tempAudio6Path = quote(AudioProcessor.tempAudio6Path),
                tempAudio7Path = quote(AudioProcessor.tempAudio7Path),
                tempAudio8Path = quote(AudioProcessor.tempAudio8Path);
        String tempDelayAudio1Path = quote(AudioProcessor.tempDelayAudio1Path),
                tempDelayAudio2Path = quote(AudioProcessor.tempDelayAudio2Path),
                tempDelayAudio3Path = quote(AudioProcessor.tempDelayAudio3Path),
                tempDelayAudio4Path = quote(AudioProcessor.tempDelayAudio4Path),
                tempDelayAudio5Path = quote(AudioProcessor.tempDelayAudio5Path),
                tempDelayAudio6Path = quote(AudioProcessor.tempDelayAudio6Path),
                tempDelayAudio7Path = quote(AudioProcessor.tempDelayAudio7Path),
                tempDelayAudio8Path = quote(AudioProcessor.tempDelayAudio8Path);
        // Errors as well as exceptions thrown anywhere in the branches end in the catch below, so
        // mixTracks returns normally whatever happens, and the caller can judge the result only by
        // whether mergedRemixAacPath exists.
        try {
            String instruction;

            // Every execute call overwrites rc, so the check after the branches sees only the last
            // command run: the amix step when a branch ran, or this initial 0 when none did.
            int rc = 0;

            // Debug marker under the same tag as the numbered markers in the other methods, so
            // logcat shows which of them ran and in what order.
            Log.d("ghost","执行顺序: 6");
            // One clip: a volume run, a delay run, then amix with inputs=2 over the origin and
            // tempDelayAudio1. Each branch below repeats this pattern for its own count, always
            // with inputs set to the clip count plus one for the origin.
            if (audioClipList.size() == 1) {
                String audioPath1 = quote(audioClipList.get(0).getPath());
                float audioVolumeRatio1 = audioClipList.get(0).getVolume();
                // Example: path /m/a.mp3 with volume 0.5 gives -y -i "/m/a.mp3" -af 'volume=0.5'
                // followed by the quoted tempAudio1 path. The float prints through string
                // concatenation, so 1 prints as 1.0, a factor that leaves the level unchanged; -y
                // lets FFmpeg overwrite an existing output instead of stopping to ask.
                instruction = " -y -i " + audioPath1 + " -af 'volume=" + audioVolumeRatio1 + "' " + tempAudio1Path;
                // The delay command below reads tempAudio1, so this run's output must be complete
                // before that command starts.
                rc = FfmpegRunner.execute(instruction);

                // Both locals hold the same delay because adelay takes one value per channel,
                // separated by a bar. Example: a delay of 1500 gives adelay=1500|1500, which
                // adelay reads as milliseconds, so the clip starts 1.5 seconds in, preceded by
                // silence; a mono clip uses only the first value, and channels past the second are
                // not delayed.
                int currentTimeLineSpan2 = audioClipList.get(0).getDelay();
                int currentTimeLineSpan3 = audioClipList.get(0).getDelay();

                instruction = " -y -i " + tempAudio1Path + " -filter_complex adelay=" + currentTimeLineSpan2 + "|"
                        + currentTimeLineSpan3 + " " + tempDelayAudio1Path;

                rc = FfmpegRunner.execute(instruction);

                // 合并原声和混音
                instruction = " -y -i " + originTrack
                        + " -i " + tempDelayAudio1Path
                        + " -filter_complex amix=inputs=2:duration=first:dropout_transition=2 "
                        + mergedRemixAacPath;

                // duration=first makes the output as long as the first input, the origin, so clip
                // sound past the origin's end is dropped; dropout_transition=2 spreads the level
                // change over 2 seconds when a shorter input ends. amix also divides the levels by
                // the number of active inputs, so the origin comes out quieter than it went in.
                rc = FfmpegRunner.execute(instruction);

            } else if (audioClipList.size() == 2) {

                // Two clips: both volume runs come first, then both delay runs, then amix with
                // inputs=3; clip i uses slot i+1 at every stage.
                String audioPath1 = quote(audioClipList.get(0).getPath());
                float audioVolumeRatio1 = audioClipList.get(0).getVolume();
                instruction = " -y -i " + audioPath1 + " -af 'volume=" + audioVolumeRatio1 + "' " + tempAudio1Path;
                rc = FfmpegRunner.execute(instruction);

                String audioPath2 = quote(audioClipList.get(1).getPath());
                float audioVolumeRatio2 = audioClipList.get(1).getVolume();
                instruction = " -y -i " + audioPath2 + " -af 'volume=" + audioVolumeRatio2 + "' " + tempAudio2Path;
                rc = FfmpegRunner.execute(instruction);

                // The delay for slot 1 is read from clip 0 again here rather than carried over
                // from the volume step, so the list index, volume slot and delay slot must agree,
                // or a clip would take another clip's timing.
                int currentTimeLineSpan2 = audioClipList.get(0).getDelay();
                int currentTimeLineSpan3 = audioClipList.get(0).getDelay();

                instruction = " -y -i " + tempAudio1Path + " -filter_complex adelay=" + currentTimeLineSpan2 + "|"
                        + currentTimeLineSpan3 + " " + tempDelayAudio1Path;

                rc = FfmpegRunner.execute(instruction);

                // Example: clip 1 with delay 250 gives adelay=250|250, so its sound starts a
                // quarter second after the origin begins.
                int currentTimeLineSpan4 = audioClipList.get(1).getDelay();
                int currentTimeLineSpan5 = audioClipList.get(1).getDelay();

                instruction = " -y -i " + tempAudio2Path + " -filter_complex adelay=" + currentTimeLineSpan4 + "|"
                        + currentTimeLineSpan5 + " " + tempDelayAudio2Path;

                rc = FfmpegRunner.execute(instruction);

                // The origin is listed first so that duration=first measures the output against
                // it; putting another input first would change the output length.
                instruction = " -y -i " + originTrack
                        + " -i " + tempDelayAudio1Path
                        + " -i " + tempDelayAudio2Path
                        + " -filter_complex amix=inputs=3:duration=first:dropout_transition=2 "
                        + mergedRemixAacPath;

                // While all three inputs play, each is scaled to one third of its level; the share
                // rises as the shorter inputs end.
                rc = FfmpegRunner.execute(instruction);

            } else if (audioClipList.size() == 3) {

                // Three clips: three volume runs into slots 1 to 3, three delay runs into the
                // matching delay slots, then amix with inputs=4.
                String audioPath1 = quote(audioClipList.get(0).getPath());
                float audioVolumeRatio1 = audioClipList.get(0).getVolume();
                instruction = " -y -i " + audioPath1 + " -af 'volume=" + audioVolumeRatio1 + "' " + tempAudio1Path;
                rc = FfmpegRunner.execute(instruction);

                String audioPath2 = quote(audioClipList.get(1).getPath());
                float audioVolumeRatio2 = audioClipList.get(1).getVolume();
                instruction = " -y -i " + audioPath2 + " -af 'volume=" + audioVolumeRatio2 + "' " + tempAudio2Path;
                rc = FfmpegRunner.execute(instruction);

                String audioPath3 = quote(audioClipList.get(2).getPath());
                float audioVolumeRatio3 = audioClipList.get(2).getVolume();
                instruction = " -y -i " + audioPath3 + " -af 'volume=" + audioVolumeRatio3 + "' " + tempAudio3Path;
                rc = FfmpegRunner.execute(instruction);

                // Example: clip delays 0, 2000 and 4500 give adelay=0|0, adelay=2000|2000 and
                // adelay=4500|4500, so the clips enter at 0, 2 and 4.5 seconds of the origin's
                // timeline. A delay of 0 still runs the command and encodes the file again.
                int currentTimeLineSpan2 = audioClipList.get(0).getDelay();
                int currentTimeLineSpan3 = audioClipList.get(0).getDelay();

                instruction = " -y -i " + tempAudio1Path + " -filter_complex adelay=" + currentTimeLineSpan2 + "|"
                        + currentTimeLineSpan3 + " " + tempDelayAudio1Path;

                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan4 = audioClipList.get(1).getDelay();
                int currentTimeLineSpan5 = audioClipList.get(1).getDelay();

                instruction = " -y -i " + tempAudio2Path + " -filter_complex adelay=" + currentTimeLineSpan4 + "|"
                        + currentTimeLineSpan5 + " " + tempDelayAudio2Path;

                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan6 = audioClipList.get(2).getDelay();
                int currentTimeLineSpan7 = audioClipList.get(2).getDelay();

                instruction = " -y -i " + tempAudio3Path + " -filter_complex adelay=" + currentTimeLineSpan6 + "|"
                        + currentTimeLineSpan7 + " " + tempDelayAudio3Path;

                rc = FfmpegRunner.execute(instruction);

                // The number in inputs= must equal the count of -i options, here the origin plus
                // three delayed slots, four in all.
                instruction = " -y -i " + originTrack
                        + " -i " + tempDelayAudio1Path
                        + " -i " + tempDelayAudio2Path
                        + " -i " + tempDelayAudio3Path
                        + " -filter_complex amix=inputs=4:duration=first:dropout_transition=2 "
                        + mergedRemixAacPath;

                rc = FfmpegRunner.execute(instruction);

            } else if (audioClipList.size() == 4) {

                // Four clips: the same three stages, with amix taking inputs=5.
                String audioPath1 = quote(audioClipList.get(0).getPath());
                float audioVolumeRatio1 = audioClipList.get(0).getVolume();
                instruction = " -y -i " + audioPath1 + " -af 'volume=" + audioVolumeRatio1 + "' " + tempAudio1Path;
                rc = FfmpegRunner.execute(instruction);

                String audioPath2 = quote(audioClipList.get(1).getPath());
                float audioVolumeRatio2 = audioClipList.get(1).getVolume();
                instruction = " -y -i " + audioPath2 + " -af 'volume=" + audioVolumeRatio2 + "' " + tempAudio2Path;
                rc = FfmpegRunner.execute(instruction);

                String audioPath3 = quote(audioClipList.get(2).getPath());
                float audioVolumeRatio3 = audioClipList.get(2).getVolume();
                instruction = " -y -i " + audioPath3 + " -af 'volume=" + audioVolumeRatio3 + "' " + tempAudio3Path;
                rc = FfmpegRunner.execute(instruction);

                String audioPath4 = quote(audioClipList.get(3).getPath());
                float audioVolumeRatio4 = audioClipList.get(3).getVolume();
                instruction = " -y -i " + audioPath4 + " -af 'volume=" + audioVolumeRatio4 + "' " + tempAudio4Path;
                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan2 = audioClipList.get(0).getDelay();
                int currentTimeLineSpan3 = audioClipList.get(0).getDelay();

                instruction = " -y -i " + tempAudio1Path + " -filter_complex adelay=" + currentTimeLineSpan2 + "|"
                        + currentTimeLineSpan3 + " " + tempDelayAudio1Path;

                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan4 = audioClipList.get(1).getDelay();
                int currentTimeLineSpan5 = audioClipList.get(1).getDelay();

                instruction = " -y -i " + tempAudio2Path + " -filter_complex adelay=" + currentTimeLineSpan4 + "|"
                        + currentTimeLineSpan5 + " " + tempDelayAudio2Path;

                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan6 = audioClipList.get(2).getDelay();
                int currentTimeLineSpan7 = audioClipList.get(2).getDelay();

                instruction = " -y -i " + tempAudio3Path + " -filter_complex adelay=" + currentTimeLineSpan6 + "|"
                        + currentTimeLineSpan7 + " " + tempDelayAudio3Path;

                rc = FfmpegRunner.execute(instruction);

                // Clip 3 is the last clip in this branch; its delay goes to slot 4, which is the
                // fifth -i of the mix below.
                int currentTimeLineSpan8 = audioClipList.get(3).getDelay();
                int currentTimeLineSpan9 = audioClipList.get(3).getDelay();

                instruction = " -y -i " + tempAudio4Path + " -filter_complex adelay=" + currentTimeLineSpan8 + "|"
                        + currentTimeLineSpan9 + " " + tempDelayAudio4Path;

                rc = FfmpegRunner.execute(instruction);

                // Origin plus four delayed slots makes five -i options, matching inputs=5.
                instruction = " -y -i " + originTrack
                        + " -i " + tempDelayAudio1Path
                        + " -i " + tempDelayAudio2Path
                        + " -i " + tempDelayAudio3Path
                        + " -i " + tempDelayAudio4Path
                        + " -filter_complex amix=inputs=5:duration=first:dropout_transition=2 "
                        + mergedRemixAacPath;

                rc = FfmpegRunner.execute(instruction);
            } else if (audioClipList.size() == 5) {

                // Five clips: volume and delay slots 1 to 5 are used, and amix takes inputs=6.
                String audioPath1 = quote(audioClipList.get(0).getPath());
                float audioVolumeRatio1 = audioClipList.get(0).getVolume();
                instruction = " -y -i " + audioPath1 + " -af 'volume=" + audioVolumeRatio1 + "' " + tempAudio1Path;
                rc = FfmpegRunner.execute(instruction);

                String audioPath2 = quote(audioClipList.get(1).getPath());
                float audioVolumeRatio2 = audioClipList.get(1).getVolume();
                instruction = " -y -i " + audioPath2 + " -af 'volume=" + audioVolumeRatio2 + "' " + tempAudio2Path;
                rc = FfmpegRunner.execute(instruction);

                String audioPath3 = quote(audioClipList.get(2).getPath());
                float audioVolumeRatio3 = audioClipList.get(2).getVolume();
                instruction = " -y -i " + audioPath3 + " -af 'volume=" + audioVolumeRatio3 + "' " + tempAudio3Path;
                rc = FfmpegRunner.execute(instruction);

                String audioPath4 = quote(audioClipList.get(3).getPath());
                float audioVolumeRatio4 = audioClipList.get(3).getVolume();
                instruction = " -y -i " + audioPath4 + " -af 'volume=" + audioVolumeRatio4 + "' " + tempAudio4Path;
                rc = FfmpegRunner.execute(instruction);

                String audioPath5 = quote(audioClipList.get(4).getPath());
                float audioVolumeRatio5 = audioClipList.get(4).getVolume();
                instruction = " -y -i " + audioPath5 + " -af 'volume=" + audioVolumeRatio5 + "' " + tempAudio5Path;
                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan2 = audioClipList.get(0).getDelay();
                int currentTimeLineSpan3 = audioClipList.get(0).getDelay();

                instruction = " -y -i " + tempAudio1Path + " -filter_complex adelay=" + currentTimeLineSpan2 + "|"
                        + currentTimeLineSpan3 + " " + tempDelayAudio1Path;

                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan4 = audioClipList.get(1).getDelay();
                int currentTimeLineSpan5 = audioClipList.get(1).getDelay();

                instruction = " -y -i " + tempAudio2Path + " -filter_complex adelay=" + currentTimeLineSpan4 + "|"
                        + currentTimeLineSpan5 + " " + tempDelayAudio2Path;

                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan6 = audioClipList.get(2).getDelay();
                int currentTimeLineSpan7 = audioClipList.get(2).getDelay();

                instruction = " -y -i " + tempAudio3Path + " -filter_complex adelay=" + currentTimeLineSpan6 + "|"
                        + currentTimeLineSpan7 + " " + tempDelayAudio3Path;

                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan8 = audioClipList.get(3).getDelay();
                int currentTimeLineSpan9 = audioClipList.get(3).getDelay();

                instruction = " -y -i " + tempAudio4Path + " -filter_complex adelay=" + currentTimeLineSpan8 + "|"
                        + currentTimeLineSpan9 + " " + tempDelayAudio4Path;

                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan10 = audioClipList.get(4).getDelay();
                int currentTimeLineSpan11 = audioClipList.get(4).getDelay();

                instruction = " -y -i " + tempAudio5Path + " -filter_complex adelay=" + currentTimeLineSpan10 + "|"
                        + currentTimeLineSpan11 + " " + tempDelayAudio5Path;

                rc = FfmpegRunner.execute(instruction);

                // With six inputs, while all of them play, the origin sounds at one sixth of its
                // own level.
                instruction = " -y -i " + originTrack
                        + " -i " + tempDelayAudio1Path
                        + " -i " + tempDelayAudio2Path
                        + " -i " + tempDelayAudio3Path
                        + " -i " + tempDelayAudio4Path
                        + " -i " + tempDelayAudio5Path
                        + " -filter_complex amix=inputs=6:duration=first:dropout_transition=2 "
                        + mergedRemixAacPath;

                rc = FfmpegRunner.execute(instruction);

            } else if (audioClipList.size() == 6) {

                // Six clips: the locals here are numbered from currentTimeLineSpan1 rather than 2,
                // but each pair still reads one clip's delay twice.
                String audioPath1 = quote(audioClipList.get(0).getPath());
                float audioVolumeRatio1 = audioClipList.get(0).getVolume();
                instruction = " -y -i " + audioPath1 + " -af 'volume=" + audioVolumeRatio1 + "' " + tempAudio1Path;
                rc = FfmpegRunner.execute(instruction);

                String audioPath2 = quote(audioClipList.get(1).getPath());
                float audioVolumeRatio2 = audioClipList.get(1).getVolume();
                instruction = " -y -i " + audioPath2 + " -af 'volume=" + audioVolumeRatio2 + "' " + tempAudio2Path;
                rc = FfmpegRunner.execute(instruction);

                String audioPath3 = quote(audioClipList.get(2).getPath());
                float audioVolumeRatio3 = audioClipList.get(2).getVolume();
                instruction = " -y -i " + audioPath3 + " -af 'volume=" + audioVolumeRatio3 + "' " + tempAudio3Path;
                rc = FfmpegRunner.execute(instruction);

                String audioPath4 = quote(audioClipList.get(3).getPath());
                float audioVolumeRatio4 = audioClipList.get(3).getVolume();
                instruction = " -y -i " + audioPath4 + " -af 'volume=" + audioVolumeRatio4 + "' " + tempAudio4Path;
                rc = FfmpegRunner.execute(instruction);

                String audioPath5 = quote(audioClipList.get(4).getPath());
                float audioVolumeRatio5 = audioClipList.get(4).getVolume();
                instruction = " -y -i " + audioPath5 + " -af 'volume=" + audioVolumeRatio5 + "' " + tempAudio5Path;
                rc = FfmpegRunner.execute(instruction);

                String audioPath6 = quote(audioClipList.get(5).getPath());
                float audioVolumeRatio6 = audioClipList.get(5).getVolume();
                instruction = " -y -i " + audioPath6 + " -af 'volume=" + audioVolumeRatio6 + "' " + tempAudio6Path;
                rc = FfmpegRunner.execute(instruction);

                // Example: clip 0 with delay 800 gives adelay=800|800 for slot 1, so it enters 0.8
                // seconds into the origin.
                int currentTimeLineSpan1 = audioClipList.get(0).getDelay();
                int currentTimeLineSpan2 = audioClipList.get(0).getDelay();

                instruction = " -y -i " + tempAudio1Path + " -filter_complex adelay=" + currentTimeLineSpan1 + "|"
                        + currentTimeLineSpan2 + " " + tempDelayAudio1Path;

                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan3 = audioClipList.get(1).getDelay();
                int currentTimeLineSpan4 = audioClipList.get(1).getDelay();

                instruction = " -y -i " + tempAudio2Path + " -filter_complex adelay=" + currentTimeLineSpan3 + "|"
                        + currentTimeLineSpan4 + " " + tempDelayAudio2Path;

                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan5 = audioClipList.get(2).getDelay();
                int currentTimeLineSpan6 = audioClipList.get(2).getDelay();

                instruction = " -y -i " + tempAudio3Path + " -filter_complex adelay=" + currentTimeLineSpan5 + "|"
                        + currentTimeLineSpan6 + " " + tempDelayAudio3Path;

                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan7 = audioClipList.get(3).getDelay();
                int currentTimeLineSpan8 = audioClipList.get(3).getDelay();

                instruction = " -y -i " + tempAudio4Path + " -filter_complex adelay=" + currentTimeLineSpan7 + "|"
                        + currentTimeLineSpan8 + " " + tempDelayAudio4Path;

                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan9 = audioClipList.get(4).getDelay();
                int currentTimeLineSpan10 = audioClipList.get(4).getDelay();

                instruction = " -y -i " + tempAudio5Path + " -filter_complex adelay=" + currentTimeLineSpan9 + "|"
                        + currentTimeLineSpan10 + " " + tempDelayAudio5Path;

                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan11 = audioClipList.get(5).getDelay();
                int currentTimeLineSpan12 = audioClipList.get(5).getDelay();

                instruction = " -y -i " + tempAudio6Path + " -filter_complex adelay=" + currentTimeLineSpan11 + "|"
                        + currentTimeLineSpan12 + " " + tempDelayAudio6Path;

                rc = FfmpegRunner.execute(instruction);

                // Seven -i options, the origin and six delayed slots, matching inputs=7.
                instruction = " -y -i " + originTrack
                        + " -i " + tempDelayAudio1Path
                        + " -i " + tempDelayAudio2Path
                        + " -i " + tempDelayAudio3Path
                        + " -i " + tempDelayAudio4Path
                        + " -i " + tempDelayAudio5Path
                        + " -i " + tempDelayAudio6Path
                        + " -filter_complex amix=inputs=7:duration=first:dropout_transition=2 "
                        + mergedRemixAacPath;

                rc = FfmpegRunner.execute(instruction);

            } else if (audioClipList.size() == 7) {


                // Seven clips: slots 1 to 7 are used, and amix takes inputs=8.
                String audioPath1 = quote(audioClipList.get(0).getPath());
                float audioVolumeRatio1 = audioClipList.get(0).getVolume();
                instruction = " -y -i " + audioPath1 + " -af 'volume=" + audioVolumeRatio1 + "' " + tempAudio1Path;
                rc = FfmpegRunner.execute(instruction);

                String audioPath2 = quote(audioClipList.get(1).getPath());
                float audioVolumeRatio2 = audioClipList.get(1).getVolume();
                instruction = " -y -i " + audioPath2 + " -af 'volume=" + audioVolumeRatio2 + "' " + tempAudio2Path;
                rc = FfmpegRunner.execute(instruction);

                String audioPath3 = quote(audioClipList.get(2).getPath());
                float audioVolumeRatio3 = audioClipList.get(2).getVolume();
                instruction = " -y -i " + audioPath3 + " -af 'volume=" + audioVolumeRatio3 + "' " + tempAudio3Path;
                rc = FfmpegRunner.execute(instruction);

                String audioPath4 = quote(audioClipList.get(3).getPath());
                float audioVolumeRatio4 = audioClipList.get(3).getVolume();
                instruction = " -y -i " + audioPath4 + " -af 'volume=" + audioVolumeRatio4 + "' " + tempAudio4Path;
                rc = FfmpegRunner.execute(instruction);

                String audioPath5 = quote(audioClipList.get(4).getPath());
                float audioVolumeRatio5 = audioClipList.get(4).getVolume();
                instruction = " -y -i " + audioPath5 + " -af 'volume=" + audioVolumeRatio5 + "' " + tempAudio5Path;
                rc = FfmpegRunner.execute(instruction);

                String audioPath6 = quote(audioClipList.get(5).getPath());
                float audioVolumeRatio6 = audioClipList.get(5).getVolume();
                instruction = " -y -i " + audioPath6 + " -af 'volume=" + audioVolumeRatio6 + "' " + tempAudio6Path;
                rc = FfmpegRunner.execute(instruction);

                String audioPath7 = quote(audioClipList.get(6).getPath());
                float audioVolumeRatio7 = audioClipList.get(6).getVolume();
                instruction = " -y -i " + audioPath7 + " -af 'volume=" + audioVolumeRatio7 + "' " + tempAudio7Path;
                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan1 = audioClipList.get(0).getDelay();
                int currentTimeLineSpan2 = audioClipList.get(0).getDelay();

                instruction = " -y -i " + tempAudio1Path + " -filter_complex adelay=" + currentTimeLineSpan1 + "|"
                        + currentTimeLineSpan2 + " " + tempDelayAudio1Path;

                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan3 = audioClipList.get(1).getDelay();
                int currentTimeLineSpan4 = audioClipList.get(1).getDelay();

                instruction = " -y -i " + tempAudio2Path + " -filter_complex adelay=" + currentTimeLineSpan3 + "|"
                        + currentTimeLineSpan4 + " " + tempDelayAudio2Path;

                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan5 = audioClipList.get(2).getDelay();
                int currentTimeLineSpan6 = audioClipList.get(2).getDelay();

                instruction = " -y -i " + tempAudio3Path + " -filter_complex adelay=" + currentTimeLineSpan5 + "|"
                        + currentTimeLineSpan6 + " " + tempDelayAudio3Path;

                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan7 = audioClipList.get(3).getDelay();
                int currentTimeLineSpan8 = audioClipList.get(3).getDelay();

                instruction = " -y -i " + tempAudio4Path + " -filter_complex adelay=" + currentTimeLineSpan7 + "|"
                        + currentTimeLineSpan8 + " " + tempDelayAudio4Path;

                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan9 = audioClipList.get(4).getDelay();
                int currentTimeLineSpan10 = audioClipList.get(4).getDelay();

                instruction = " -y -i " + tempAudio5Path + " -filter_complex adelay=" + currentTimeLineSpan9 + "|"
                        + currentTimeLineSpan10 + " " + tempDelayAudio5Path;

                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan11 = audioClipList.get(5).getDelay();
                int currentTimeLineSpan12 = audioClipList.get(5).getDelay();

                instruction = " -y -i " + tempAudio6Path + " -filter_complex adelay=" + currentTimeLineSpan11 + "|"
                        + currentTimeLineSpan12 + " " + tempDelayAudio6Path;

                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan13 = audioClipList.get(6).getDelay();
                int currentTimeLineSpan14 = audioClipList.get(6).getDelay();

                instruction = " -y -i " + tempAudio7Path + " -filter_complex adelay=" + currentTimeLineSpan13 + "|"
                        + currentTimeLineSpan14 + " " + tempDelayAudio7Path;

                rc = FfmpegRunner.execute(instruction);

                // The origin stays first, followed by delayed slots 1 to 7 in list order.
                instruction = " -y -i " + originTrack
                        + " -i " + tempDelayAudio1Path
                        + " -i " + tempDelayAudio2Path
                        + " -i " + tempDelayAudio3Path
                        + " -i " + tempDelayAudio4Path
                        + " -i " + tempDelayAudio5Path
                        + " -i " + tempDelayAudio6Path
                        + " -i " + tempDelayAudio7Path
                        + " -filter_complex amix=inputs=8:duration=first:dropout_transition=2 "
                        + mergedRemixAacPath;

                rc = FfmpegRunner.execute(instruction);
            } else if (audioClipList.size() == 8) {


                // Eight clips is the largest count any branch handles: all eight volume and delay
                // slots are used, and amix takes inputs=9.
                String audioPath1 = quote(audioClipList.get(0).getPath());
                float audioVolumeRatio1 = audioClipList.get(0).getVolume();
                instruction = " -y -i " + audioPath1 + " -af 'volume=" + audioVolumeRatio1 + "' " + tempAudio1Path;
                rc = FfmpegRunner.execute(instruction);

                String audioPath2 = quote(audioClipList.get(1).getPath());
                float audioVolumeRatio2 = audioClipList.get(1).getVolume();
                instruction = " -y -i " + audioPath2 + " -af 'volume=" + audioVolumeRatio2 + "' " + tempAudio2Path;
                rc = FfmpegRunner.execute(instruction);

                String audioPath3 = quote(audioClipList.get(2).getPath());
                float audioVolumeRatio3 = audioClipList.get(2).getVolume();
                instruction = " -y -i " + audioPath3 + " -af 'volume=" + audioVolumeRatio3 + "' " + tempAudio3Path;
                rc = FfmpegRunner.execute(instruction);

                String audioPath4 = quote(audioClipList.get(3).getPath());
                float audioVolumeRatio4 = audioClipList.get(3).getVolume();
                instruction = " -y -i " + audioPath4 + " -af 'volume=" + audioVolumeRatio4 + "' " + tempAudio4Path;
                rc = FfmpegRunner.execute(instruction);

                String audioPath5 = quote(audioClipList.get(4).getPath());
                float audioVolumeRatio5 = audioClipList.get(4).getVolume();
                instruction = " -y -i " + audioPath5 + " -af 'volume=" + audioVolumeRatio5 + "' " + tempAudio5Path;
                rc = FfmpegRunner.execute(instruction);

                String audioPath6 = quote(audioClipList.get(5).getPath());
                float audioVolumeRatio6 = audioClipList.get(5).getVolume();
                instruction = " -y -i " + audioPath6 + " -af 'volume=" + audioVolumeRatio6 + "' " + tempAudio6Path;
                rc = FfmpegRunner.execute(instruction);

                String audioPath7 = quote(audioClipList.get(6).getPath());
                float audioVolumeRatio7 = audioClipList.get(6).getVolume();
                instruction = " -y -i " + audioPath7 + " -af 'volume=" + audioVolumeRatio7 + "' " + tempAudio7Path;
                rc = FfmpegRunner.execute(instruction);

                String audioPath8 = quote(audioClipList.get(7).getPath());
                float audioVolumeRatio8 = audioClipList.get(7).getVolume();
                instruction = " -y -i " + audioPath8 + " -af 'volume=" + audioVolumeRatio8 + "' " + tempAudio8Path;
                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan1 = audioClipList.get(0).getDelay();
                int currentTimeLineSpan2 = audioClipList.get(0).getDelay();

                instruction = " -y -i " + tempAudio1Path + " -filter_complex adelay=" + currentTimeLineSpan1 + "|"
                        + currentTimeLineSpan2 + " " + tempDelayAudio1Path;

                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan3 = audioClipList.get(1).getDelay();
                int currentTimeLineSpan4 = audioClipList.get(1).getDelay();

                instruction = " -y -i " + tempAudio2Path + " -filter_complex adelay=" + currentTimeLineSpan3 + "|"
                        + currentTimeLineSpan4 + " " + tempDelayAudio2Path;

                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan5 = audioClipList.get(2).getDelay();
                int currentTimeLineSpan6 = audioClipList.get(2).getDelay();

                instruction = " -y -i " + tempAudio3Path + " -filter_complex adelay=" + currentTimeLineSpan5 + "|"
                        + currentTimeLineSpan6 + " " + tempDelayAudio3Path;

                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan7 = audioClipList.get(3).getDelay();
                int currentTimeLineSpan8 = audioClipList.get(3).getDelay();

                instruction = " -y -i " + tempAudio4Path + " -filter_complex adelay=" + currentTimeLineSpan7 + "|"
                        + currentTimeLineSpan8 + " " + tempDelayAudio4Path;

                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan9 = audioClipList.get(4).getDelay();
                int currentTimeLineSpan10 = audioClipList.get(4).getDelay();

                instruction = " -y -i " + tempAudio5Path + " -filter_complex adelay=" + currentTimeLineSpan9 + "|"
                        + currentTimeLineSpan10 + " " + tempDelayAudio5Path;

                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan11 = audioClipList.get(5).getDelay();
                int currentTimeLineSpan12 = audioClipList.get(5).getDelay();

                instruction = " -y -i " + tempAudio6Path + " -filter_complex adelay=" + currentTimeLineSpan11 + "|"
                        + currentTimeLineSpan12 + " " + tempDelayAudio6Path;

                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan13 = audioClipList.get(6).getDelay();
                int currentTimeLineSpan14 = audioClipList.get(6).getDelay();

                instruction = " -y -i " + tempAudio7Path + " -filter_complex adelay=" + currentTimeLineSpan13 + "|"
                        + currentTimeLineSpan14 + " " + tempDelayAudio7Path;

                rc = FfmpegRunner.execute(instruction);

                int currentTimeLineSpan15 = audioClipList.get(7).getDelay();
                int currentTimeLineSpan16 = audioClipList.get(7).getDelay();

                instruction = " -y -i " + tempAudio8Path + " -filter_complex adelay=" + currentTimeLineSpan15 + "|"
                        + currentTimeLineSpan16 + " " + tempDelayAudio8Path;

                rc = FfmpegRunner.execute(instruction);

                // Nine -i options, the origin first and tempDelayAudio1 to tempDelayAudio8 after
                // it, matching inputs=9.
                instruction = " -y -i " + originTrack
                        + " -i " + tempDelayAudio1Path
                        + " -i " + tempDelayAudio2Path
                        + " -i " + tempDelayAudio3Path
                        + " -i " + tempDelayAudio4Path
                        + " -i " + tempDelayAudio5Path
                        + " -i " + tempDelayAudio6Path
                        + " -i " + tempDelayAudio7Path
                        + " -i " + tempDelayAudio8Path
                        + " -filter_complex amix=inputs=9:duration=first:dropout_transition=2 "
                        + mergedRemixAacPath;

                rc = FfmpegRunner.execute(instruction);
            }

            // Config's return-code constants sort the last rc into success, cancel or failure; the
            // outcome only goes to the log, since mixTracks returns nothing.
            if (rc == Config.RETURN_CODE_SUCCESS) {
                Log.i("ghost", "Command execution completed successfully.");

            } else if (rc == Config.RETURN_CODE_CANCEL) {
                Log.i("ghost", "Command execution cancelled by user.");
            } else {
                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
            }

        } catch (Error | Exception ex) {
        }

    }

    // 从源音频路径截取音频片段
    public void trimAudio(String sourceAudioPath, String destinationAudioPath, long startTime, long endTime) {

        // Cuts the span from startTime to endTime, both in milliseconds, out of sourceAudioPath
        // into destinationAudioPath; a missing source returns before any FFmpeg run.
        if (!(new File(sourceAudioPath).exists())) {
            return;
        }
        // Set start time and duration in ffmpeg format
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
        // SimpleDateFormat formats in the default time zone, so subtracting the raw offset first
        // makes an elapsed span print as a clock time. Example: startTime 65000 in a UTC+1 zone
        // gives 65000 - 3600000 = -3535000, which prints as 00:01:05.000 in that zone. HH wraps
        // after 23, so the times must stay under 24 hours.
        String formatedStartTime = sdf.format(startTime - TimeZone.getDefault().getRawOffset());
        // The length is endTime minus startTime: 65000 to 95500 gives 30500 ms, printed as
        // 00:00:30.500 for -t. endTime is expected not to precede startTime.
        String formatedFragmentLength = sdf.format(endTime - startTime - TimeZone.getDefault().getRawOffset());

        final List<String> cmdList = new ArrayList<String>();
        String cmd = "";
        cmdList.add("-ffmpeg");
        cmdList.add("-i");
        cmdList.add(sourceAudioPath);
        cmdList.add("-vn");
        cmdList.add("-acodec");
        cmdList.add("copy");
        cmdList.add("-ss");
        cmdList.add(formatedStartTime);
        cmdList.add("-t");
        cmdList.add(formatedFragmentLength);
        cmdList.add(destinationAudioPath);

        String[] commands = new String[cmdList.size()];
        for (int i = 0; i < cmdList.size(); i++)
            commands[i] = cmdList.get(i);

        try {
            // Marker numbered 2 in the same debug series as the other methods.
            Log.d("ghost","执行顺序: 2");

            // With -ss after -i, FFmpeg decodes from the start of the file and drops everything
            // before the start time, which cuts precisely but takes longer on long files. No codec
            // is named, so FFmpeg re-encodes with the default encoder for the destination's
            // extension.
            cmd = " -i "+quote(sourceAudioPath)+" -ss "+formatedStartTime+" -t "+formatedFragmentLength+" "+quote(destinationAudioPath);
            // destinationAudioPath is written only by this run, and the caller gets no status back
            // beyond the file itself.
            int rc = FfmpegRunner.execute(cmd);
            if (rc == Config.RETURN_CODE_SUCCESS) {
                Log.i("ghost", "Command execution completed successfully.");

            } else if (rc == Config.RETURN_CODE_CANCEL) {
                Log.i("ghost", "Command execution cancelled by user.");
            } else {
                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
            }
        } catch (Error | Exception ex) {
        }

    }

    /**
     * Copies the audio stream of videoPath into audioPath without re-encoding; a missing video
     * returns before any run, and failures are only logged.
     */
    public void extractAudio(String videoPath, String audioPath) {

        if (!(new File(videoPath).exists())) {
            return;
        }
        final List<String> cmdList = new ArrayList<String>();
        cmdList.add("-ffmpeg");
        cmdList.add("-i");
        cmdList.add(videoPath);
        cmdList.add("-acodec");
        cmdList.add("copy");
        cmdList.add("-vn");
        cmdList.add(audioPath);

        String[] commands = new String[cmdList.size()];
        for (int i = 0; i < cmdList.size(); i++)
            commands[i] = cmdList.get(i);

        try {
            Log.d("ghost","执行顺序: 1");

            // FileUtils2.getParentPath gives the folder part of videoPath. Only a blank in that
            // folder path sends the video through the tempMp4Path copy; a blank in the file name
            // alone is handled by quote.
            String dir = FileUtils2.getParentPath(videoPath);
            // 路径含空格时先复制到临时文件再处理
            if (dir.contains(" ")) {
                // Every call that takes this branch uses the same tempMp4Path work file, and
                // FFmpeg then reads the copy instead of the original.
                FileUtils2.copyFile(videoPath,tempMp4Path);
                // -vn drops the video and -c:a copy passes the audio stream through unchanged, so
                // the container named by audioPath's extension must accept the source's audio
                // codec, e.g. AAC from an MP4 into .aac or .m4a.
                int rc = FfmpegRunner.execute(" -i " + quote(tempMp4Path) + " -vn -c:a copy " + quote(audioPath));
                if (rc == Config.RETURN_CODE_SUCCESS) {
                    Log.i("ghost", "Command execution completed successfully.");

                } else if (rc == Config.RETURN_CODE_CANCEL) {
                    Log.i("ghost", "Command execution cancelled by user.");
                } else {
                    Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                }
            } else {
                // Folder path without blanks: FFmpeg reads the video in place, with the same
                // options as the copy branch.
                int rc = FfmpegRunner.execute(" -i " + quote(videoPath) + " -vn -c:a copy " + quote(audioPath));
                if (rc == Config.RETURN_CODE_SUCCESS) {
                    Log.i("ghost", "Command execution completed successfully.");

                } else if (rc == Config.RETURN_CODE_CANCEL) {
                    Log.i("ghost", "Command execution cancelled by user.");
                } else {
                    Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                }
            }
        } catch (Error | Exception ex) {
            // Errors as well as exceptions from the copy or the run end here and are logged with
            // their stack trace; the method still returns normally.
            Log.e("ghost", "Audio extraction failed.", ex);
        }

    }

    /**
     * Cuts startTime to endTime, in milliseconds, of a video's sound into audioPath, formatting
     * the times the same way trimAudio does.
     */
    public void extractAudioSegment(String videoPath, String audioPath, long startTime, long endTime) {

        if (!(new File(videoPath).exists())) {
            return;
        }

        // Set start time and duration in ffmpeg format
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
        // Example: startTime 10000 and endTime 25000 give -ss 00:00:10.000 and -t 00:00:15.000
        // after the raw-offset adjustment.
        String formatedStartTime = sdf.format(startTime - TimeZone.getDefault().getRawOffset());
        String formatedFragmentLength = sdf.format(endTime - startTime - TimeZone.getDefault().getRawOffset());

        final List<String> cmdList = new ArrayList<String>();
        String cmd = "";
        cmdList.add("-ffmpeg");
        cmdList.add("-i");
        cmdList.add(videoPath);
        cmdList.add("-vn");
        cmdList.add("-acodec");
        cmdList.add("copy");
        cmdList.add("-ss");
        cmdList.add(formatedStartTime);
        cmdList.add("-t");
        cmdList.add(formatedFragmentLength);
        cmdList.add(audioPath);

        String[] commands = new String[cmdList.size()];
        for (int i = 0; i < cmdList.size(); i++)
            commands[i] = cmdList.get(i);

        try {
            // Marker numbered 5 in the same debug series.
            Log.d("ghost","执行顺序: 5");

            // Only the folder part is tested for a blank; a blank in the file name alone is
            // handled by quote.
            String dir = FileUtils2.getParentPath(videoPath);
            // 路径含空格时先复制到临时文件再处理
            if (dir.contains(" ")) {
                // The video is copied into tempMp3Path and FFmpeg reads that copy. The file holds
                // the video's content whatever its extension, because FFmpeg detects the input
                // format from the content.
                FileUtils2.copyFile(videoPath,tempMp3Path);
                // Unlike extractAudio, this command has no codec option and no -vn, so FFmpeg
                // picks its default streams and encoders for audioPath's extension; an audio-only
                // container such as .mp3 or .aac keeps only the sound. -y replaces an existing
                // audioPath.
                cmd = " -y -i "+quote(tempMp3Path)+" -ss "+formatedStartTime+" -t "+formatedFragmentLength+" "+quote(audioPath);
                int rc = FfmpegRunner.execute(cmd);
                if (rc == Config.RETURN_CODE_SUCCESS) {
                    Log.i("ghost", "Command execution completed successfully.");
                } else if (rc == Config.RETURN_CODE_CANCEL) {
                    Log.i("ghost", "Command execution cancelled by user.");
                } else {
                    Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                }
            } else {
                // Folder path without blanks: the same command reads videoPath in place.
                cmd = " -y -i "+quote(videoPath)+" -ss "+formatedStartTime+" -t "+formatedFragmentLength+" "+quote(audioPath);
                int rc = FfmpegRunner.execute(cmd);
                if (rc == Config.RETURN_CODE_SUCCESS) {
                    Log.i("ghost", "Command execution completed successfully.");

                } else if (rc == Config.RETURN_CODE_CANCEL) {
                    Log.i("ghost", "Command execution cancelled by user.");
                } else {
                    Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                }
            }

        } catch (Error | Exception ex) {
            // As in extractAudio, any throwable ends here and is logged with its stack trace, and
            // the method returns normally.
            Log.e("ghost", "Audio segment extraction failed.", ex);
        }

    }

}
