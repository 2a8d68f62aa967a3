/*
 * Stand-in for the device's codec list (android.media.MediaCodecList), part of the host, not of the
 * app. Robolectric's ShadowMediaCodecList lists no codec unless a test adds one; a phone lists its
 * encoders, among them an AVC encoder that takes its input from a Surface (the one DeviceMediaCodec
 * gives) and an AAC encoder. Those two come first, then any a test added.
 * Registered for every test run in src/test/resources/robolectric.properties.
 */
package host;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

@Implements(MediaCodecList.class)
public class DeviceMediaCodecList extends ShadowMediaCodecList {
    private static MediaCodecInfo[] encoders() {
        return new MediaCodecInfo[]{
                encoder("c2.android.avc.encoder", MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080),
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible),
                encoder("c2.android.aac.encoder", MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2))};
    }

    private static MediaCodecInfo encoder(String name, MediaFormat format, int... colorFormats) {
        return MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(true).setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(true)
                        .setColorFormats(colorFormats).build()).build();
    }

    @Implementation
    protected static int native_getCodecCount() {
        return encoders().length + ShadowMediaCodecList.native_getCodecCount();
    }

    @Implementation
    protected static MediaCodecInfo getNewCodecInfoAt(int index) {
        MediaCodecInfo[] device = encoders();
        return index < device.length ? device[index] : ShadowMediaCodecList.getNewCodecInfoAt(index - device.length);
    }
}
