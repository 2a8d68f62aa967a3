/*
 * Builds one exported video track from a list of clips. Each clip gets its own MediaExtractor and
 * a decoder whose output goes to the filter pipeline's SurfaceTexture. Every decoded frame inside
 * the clip's trim window is drawn through the pipeline onto the encoder's input surface with a
 * timeline timestamp, and encoded buffers go to the shared MuxerWrapper. setUp must run first
 * because it makes the encoder surface current, starts the encoder and builds the pipeline; then a
 * caller repeats stepPipeline until isFinished and finally calls release. stepPipeline and
 * renderClip coordinate through currentVideoIndex, nextTrackIndex and the inputEos and outputEos
 * flags, while configureDecoder, alignResolution and reduceResolution search for a decoder and a
 * frame size it accepts.
 */
package app.audio;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.util.Range;
import android.view.Surface;

import model.VideoClip;
import effect.EffectSettings;
import app.encoder.EncoderSurface;
import app.filter.BitmapFilter;
import app.filter.FilterChain;
import app.filter.GlFilter;
import app.filter7.FilterList;
import app.filter7.FilterPipeline;
import app.gl.FrameBuffer;
import app.media.MediaStoreHelper;
import app.media.StorageUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Objects;
import java.util.Vector;

public class VideoComposer {
    /**
     * Clips in timeline order. renderClip indexes into this list with currentVideoIndex and
     * nextTrackIndex and stores each clip's extractors and track format on the clip object. It
     * also sums the durations of the clips before the current one to place frames on the timeline.
     */
    public Vector<VideoClip> videoClips;
    /**
     * Index of the clip whose decoder is open, or -1 before the first renderClip call. renderClip
     * reopens the extractor and decoder whenever its argument differs from this value, and
     * stepPipeline starts at clip 0 by taking max(currentVideoIndex, 0).
     */
    public int currentVideoIndex = -1;
    /**
     * Starts as the extractor passed to the constructor and is replaced by the current clip's
     * video extractor each time renderClip switches clips. drainExtractor reads samples only
     * through this field.
     */
    public MediaExtractor videoExtractor;
    /**
     * Configured by the caller before construction. setUp starts it, and release stops and
     * releases it only when encoderStarted is set.
     */
    public MediaCodec encoder;
    public final MuxerWrapper muxerWrapper;
    /**
     * Index of the clip after the current one, or -1 when the current clip is the last. With -1,
     * stepPipeline sets finished instead of switching clips, and renderFrame receives this value
     * with each frame.
     */
    public int nextTrackIndex = -1;
    public FilterPipeline renderer;
    /**
     * True once the end-of-stream buffer has been queued to the decoder, and drainExtractor
     * returns 0 at once while it is set. stepPipeline clears it when moving to another clip, and
     * release sets it.
     */
    public boolean inputEos;
    public MediaCodec decoder;
    public boolean decoderStarted;
    /**
     * True when the current decoder reported end of stream or produced a frame at or past the
     * clip's trim end. It stops renderClip from dequeueing more decoder output and tells
     * stepPipeline to switch to nextTrackIndex.
     */
    public boolean outputEos;
    /**
     * Input buffers of the current decoder, fetched right after start. drainExtractor indexes this
     * array with the slot number from dequeueInputBuffer, so it must be refreshed whenever a new
     * decoder starts.
     */
    public ByteBuffer[] inputBuffers;
    /**
     * Encoder output format, captured on the first INFO_OUTPUT_FORMAT_CHANGED and copied into
     * muxerWrapper.videoFormat. A second change throws inside drainEncoder, and that call's own
     * catch ends it.
     */
    public MediaFormat outputFormat;
    public boolean muxerStarted = false;
    public EncoderSurface encoderSurface;
    /**
     * BufferInfo from the latest encoder dequeue in drainEncoder, null until the first one. The
     * end-of-stream padding in renderClip overwrites its presentationTimeUs with each padded
     * frame's time in microseconds.
     */
    public MediaCodec.BufferInfo lastBufferInfo;
    public boolean encoderStarted;
    /**
     * Extractor sample times are divided by this before they are queued to the decoder. With 2, a
     * sample at 40000 us is queued at 20000 us; with 0 the division throws inside the queueing
     * try, so the sample is dropped.
     */
    public final int timeDivisor;
    /**
     * ratio is derived in setUp from the output size and speed, and scale starts as a copy of it.
     * The framing formulas in renderClip read scale together with targetWidth and targetHeight.
     */
    public float scale;
    public float ratio;
    /**
     * Working decoder size. configureDecoder resets it to the source size for each codec,
     * alignResolution and reduceResolution shrink it in place and copy it into the format, and the
     * pre-Lollipop retry loop in renderClip changes it in 16- and 2-pixel steps.
     */
    public FrameBuffer decoderResolution = new FrameBuffer(6);
    /**
     * Set at the end of setUp. Besides choosing the framing branch in renderClip, it is the
     * width-to-height factor for every resolution reduction, so setUp must run before renderClip
     * opens a decoder.
     */
    public float speed;
    /**
     * Sum of the durations of all clips before the current one, recomputed for each rendered
     * frame. The timestamp math multiplies it by 1000 before adding it to microsecond decoder
     * times, so durations count in milliseconds; clips of 3000 and 4500 give 7500 for the third
     * clip.
     */
    public long accumulatedTime = 0L;
    public float targetHeight;
    public float targetWidth;
    /**
     * Encoder input surface. setUp wraps it in the EncoderSurface that frames are swapped into.
     */
    public Surface surface;
    /**
     * Shared between steps. renderClip fills it from decoder dequeues and reads its flags, time
     * and size, and drainEncoder checks its size, offset and time before writing an encoded
     * buffer.
     */
    public final MediaCodec.BufferInfo decoderBufferInfo = new MediaCodec.BufferInfo();
    /**
     * Timeline time in milliseconds of the last rendered frame, computed in renderClip.
     * End-of-stream padding continues from this value in 30 ms steps.
     */
    public long renderPts = 0L;

    /**
     * Only stores its arguments. The decoder, renderer and encoder surface stay null until setUp
     * and renderClip create them, so stepPipeline cannot run before setUp.
     */
    public VideoComposer(final MediaCodec encoder, final Surface surface, final MediaExtractor extractor, final int trackIndex, final MuxerWrapper muxerWrapper, final Vector<VideoClip> videoClips, final int timeDivisor) {
        this.videoClips = videoClips;
        this.videoExtractor = extractor;
        this.encoder = encoder;
        this.muxerWrapper = muxerWrapper;
        this.timeDivisor = timeDivisor;
        this.surface = surface;
    }

    /**
     * Returns nine units per pixel as an int: 1280x720 gives 1280*9.0*720 = 8,294,400. The product
     * is formed in double before the cast.
     */
    public final int estimateBitrate(final int width, final int height) {
        final int bitrate = (int) (width * 9.0 * height);
        Log.i("VComposer", "bitrate=" + bitrate);
        return bitrate;
    }

    // 遍历系统中的解码器，缩小分辨率直到某个解码器能够配置成功
    public final MediaCodec configureDecoder(final MediaFormat mediaFormat, final Surface surface) {
        // Returns a configured but not started decoder, or null when the format is null or no
        // codec accepts any tried size. format starts as the caller's own MediaFormat object, so
        // every width, height and mime change below is made on the track format itself and carries
        // over from one codec to the next.
        MediaFormat format = mediaFormat;
        if (mediaFormat != null) {
            final int width = mediaFormat.getInteger("width");
            final int height = mediaFormat.getInteger("height");
            Log.d("VComposer", "configDecoderV21: width = " + width);
            Log.d("VComposer", "configDecoderV21: height = " + height);
            final String mime = mediaFormat.getString("mime");
            // 0 is MediaCodecList.REGULAR_CODECS, so the search walks the device's regular codecs
            // in list order, and the first one that configures is returned.
            final MediaCodecInfo[] codecInfos = new MediaCodecList(0).getCodecInfos();

            if (mime.startsWith("video/") && mediaFormat.containsKey("width") && mediaFormat.containsKey("height")) {
                // Stores width divided by height as a float, taken before any resizing: 1920x1080
                // gives about 1.778.
                mediaFormat.setFloat("mpx-dar", (float) mediaFormat.getInteger("width") / mediaFormat.getInteger("height"));
            }

            MediaCodecInfo.VideoCapabilities videoCaps = null;
            for (int index = 0; index < codecInfos.length; index++) {
                final MediaCodecInfo mediaCodecInfo = codecInfos[index];
                MediaCodecInfo.CodecCapabilities capabilitiesForType;
                int attempts;
                try {
                    // getCapabilitiesForType throws IllegalArgumentException for a codec that does
                    // not handle this mime type. The catch below skips such codecs, and encoders
                    // and any codec whose alignment step throws are skipped the same way.
                    capabilitiesForType = mediaCodecInfo.getCapabilitiesForType(mime);
                    Log.d("VComposer", "configDecoderV21: info.getName = " + mediaCodecInfo.getName());
                    if (mediaCodecInfo.isEncoder()) {
                        Log.d("VComposer", "configDecoderV21: 2");
                        continue;
                    }
                    // Each codec starts from the full source size, so shrinking done for an
                    // earlier codec does not carry into decoderResolution. alignResolution then
                    // rewrites the format's width and height from this reset size.
                    this.decoderResolution.width = width;
                    this.decoderResolution.height = height;
                    capabilitiesForType.getVideoCapabilities();
                    this.alignResolution(format, capabilitiesForType, mediaCodecInfo, this.decoderResolution);
                    attempts = 0;
                } catch (final Exception ex) {
                    continue;
                }

                // For each codec: while the format is unsupported, shrink it one step and check
                // again; once it is supported, or after more than 1000 reductions, create and
                // configure the codec. Every path that gives up inside this loop breaks out to the
                // next codec.
                while (true) {
                    boolean supported;
                    try {
                        supported = capabilitiesForType.isFormatSupported(format);
                    } catch (final Exception ex) {
                        break;
                    }
                    // If reduceResolution throws, control falls through to a second strategy. That
                    // strategy shrinks until only the size is reported supported and then
                    // configures with that format.
                    if (!supported && attempts <= 1000) {
                        // 格式不被支持时逐步缩小分辨率
                        try {
                            format = this.reduceResolution(format, capabilitiesForType, mediaCodecInfo, this.decoderResolution, this.speed);
                            ++attempts;
                            continue;
                        } catch (final Exception ex) {
                        }
                        try {
                            Log.d("VComposer", "configDecoderV21: while2");
                            videoCaps = capabilitiesForType.getVideoCapabilities();
                            MediaFormat reducedFormat = format;
                            // attempts keeps its count from the first loop, so this loop runs only
                            // while attempts is at most 400. After more reductions than that, the
                            // format is configured as it stands.
                            while (!videoCaps.isSizeSupported(this.decoderResolution.width, this.decoderResolution.height) && attempts <= 400) {
                                reducedFormat = this.reduceResolution(reducedFormat, capabilitiesForType, mediaCodecInfo, this.decoderResolution, this.speed);
                                ++attempts;
                            }
                            final MediaCodec codec = MediaCodec.createByCodecName(mediaCodecInfo.getName());
                            mediaCodecInfo.getName();
                            reducedFormat.getInteger("width");
                            Log.d("VComposer", "configDecoderV21: format.getInteger(MediaFormat.KEY_WIDTH); = " + reducedFormat.getInteger("width"));
                            Log.d("VComposer", "configDecoderV21: format.getInteger(MediaFormat.KEY_HEIGHT); = " + reducedFormat.getInteger("height"));
                            Log.d("VComposer", "configDecoderV21: configure");
                            codec.configure(reducedFormat, surface, null, 0);
                            return codec;
                        } catch (final Exception ex) {
                            // Same size search as above, but without the attempt limit. Any
                            // exception here moves on to the next codec.
                            try {
                                Log.d("VComposer", "configDecoderV21: while2");
                                MediaFormat reducedFormat = format;
                                while (!videoCaps.isSizeSupported(this.decoderResolution.width, this.decoderResolution.height)) {
                                    reducedFormat = this.reduceResolution(reducedFormat, capabilitiesForType, mediaCodecInfo, this.decoderResolution, this.speed);
                                }
                                final MediaCodec codec = MediaCodec.createByCodecName(mediaCodecInfo.getName());
                                mediaCodecInfo.getName();
                                reducedFormat.getInteger("width");
                                Log.d("VComposer", "configDecoderV21: format.getInteger(MediaFormat.KEY_WIDTH); = " + reducedFormat.getInteger("width"));
                                Log.d("VComposer", "configDecoderV21: format.getInteger(MediaFormat.KEY_HEIGHT); = " + reducedFormat.getInteger("height"));
                                Log.d("VComposer", "configDecoderV21: configure");
                                codec.configure(reducedFormat, surface, null, 0);
                                return codec;
                            } catch (final Exception ex2) {
                                break;
                            }
                        }
                    }

                    MediaCodec codec;
                    try {
                        codec = MediaCodec.createByCodecName(mediaCodecInfo.getName());
                    } catch (final Exception createException) {
                        Log.d("VComposer", "configDecoderV21: configure exception1 " + createException);
                        // 依次按 0.5、0.3、0.1 倍的分辨率重试
                        MediaCodec retryCodec = null;
                        // A creation failure retries at fixed fractions of the original source
                        // size, not of the reduced one: 1920x1080 becomes 960x540, then 576x324,
                        // then 192x108. A configure failure at the first two sizes goes straight
                        // to the next codec without trying the smaller ones, while a creation
                        // failure moves on to the next fraction.
                        Exception retryException = null;
                        try {
                            format.setInteger("width", (int) (width * 0.5));
                            format.setInteger("height", (int) (height * 0.5));
                            retryCodec = MediaCodec.createByCodecName(mediaCodecInfo.getName());
                        } catch (final Exception ex) {
                            retryException = ex;
                        }
                        if (retryException == null) {
                            try {
                                retryCodec.configure(format, surface, null, 0);
                                return retryCodec;
                            } catch (final Exception ex) {
                                break;
                            }
                        }
                        Log.d("VComposer", "configDecoderV21: configure exception2 " + retryException);

                        retryException = null;
                        try {
                            format.setInteger("width", (int) (width * 0.3));
                            format.setInteger("height", (int) (height * 0.3));
                            retryCodec = MediaCodec.createByCodecName(mediaCodecInfo.getName());
                        } catch (final Exception ex) {
                            retryException = ex;
                        }
                        if (retryException == null) {
                            try {
                                retryCodec.configure(format, surface, null, 0);
                                return retryCodec;
                            } catch (final Exception ex) {
                                break;
                            }
                        }
                        Log.d("VComposer", "configDecoderV21: configure exception3 " + retryException);

                        try {
                            format.setInteger("width", (int) (width * 0.1));
                            format.setInteger("height", (int) (height * 0.1));
                            retryCodec = MediaCodec.createByCodecName(mediaCodecInfo.getName());
                            retryCodec.configure(format, surface, null, 0);
                            return retryCodec;
                        } catch (final Exception ex) {
                        }
                        break;
                    }
                    // Normal path: configure with the format isFormatSupported last accepted, or
                    // with the last reduction once the limit was passed. A configure failure
                    // breaks out to the next codec.
                    try {
                        mediaCodecInfo.getName();
                        format.getInteger("width");
                        Log.d("VComposer", "configDecoderV21: format.getInteger(MediaFormat.KEY_WIDTH); = " + format.getInteger("width"));
                        Log.d("VComposer", "configDecoderV21: format.getInteger(MediaFormat.KEY_HEIGHT); = " + format.getInteger("height"));
                        Log.d("VComposer", "configDecoderV21: configure");
                        codec.configure(format, surface, null, 0);
                        return codec;
                    } catch (final Exception ex) {
                    }
                    break;
                }
            }
            // Reached when every codec was skipped or failed. renderClip then falls back to
            // createDecoderByType with the track format, which this search may already have
            // resized.
            return null;
        } else {
            return null;
        }
    }

    /**
     * Rewrites the format's width, height and mime for one codec and updates frameBuffer to match.
     * A shortest side from 1080 to 2159 scales both sides by 0.4, and 2160 or more scales them by
     * 0.2; each side is then rounded down to the codec's alignment. With 16-pixel alignment,
     * 1920x1080 becomes 768x432 and 3840x2160 also becomes 768x432. Smaller sources only get the
     * rounding.
     */
    public final MediaFormat alignResolution(final MediaFormat format, final MediaCodecInfo.CodecCapabilities codecCapabilities, final MediaCodecInfo mediaCodecInfo, final FrameBuffer frameBuffer) {
        final MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
        final Range<Integer> bitrateRange = videoCapabilities.getBitrateRange();
        final int widthAlignment = videoCapabilities.getWidthAlignment();
        final int heightAlignment = videoCapabilities.getHeightAlignment();
        int minSide;
        if (frameBuffer.width > frameBuffer.height) {
            minSide = frameBuffer.height;
        } else {
            minSide = frameBuffer.width;
        }
        Log.d("VComposer", "alignWidthAndHeightV12: decoderResolution.width() = " + frameBuffer.width);
        Log.d("VComposer", "alignWidthAndHeightV12: decoderResolution.height() = " + frameBuffer.height);
        // 1080p 及以上的分辨率先按比例缩小
        if (minSide >= 1080 && minSide < 2160) {
            frameBuffer.width = (int) (frameBuffer.width * 0.4);
            frameBuffer.height = (int) (frameBuffer.height * 0.4);
        } else if (minSide >= 2160) {
            frameBuffer.width = (int) (frameBuffer.width * 0.2f);
            frameBuffer.height = (int) (frameBuffer.height * 0.2f);
        }
        // Integer division rounds down to a multiple of the alignment: 434 with alignment 16
        // becomes 27*16 = 432.
        frameBuffer.width = frameBuffer.width / widthAlignment * widthAlignment;
        frameBuffer.height = frameBuffer.height / heightAlignment * heightAlignment;
        int bitrate = this.estimateBitrate(frameBuffer.width, frameBuffer.height);
        if (bitrateRange != null) {
            if (bitrate > bitrateRange.getUpper()) {
                bitrate = (int) (bitrateRange.getUpper() * 0.75f);
            } else if (bitrate < bitrateRange.getLower()) {
                bitrate = bitrateRange.getLower();
            }
        }
        Log.d("VComposer", "configDecoderV21: alignWidthAndHeightV12: widthAligment = " + widthAlignment);
        Log.d("VComposer", "configDecoderV21: alignWidthAndHeightV12: heightAligment = " + heightAlignment);
        format.setInteger("height", frameBuffer.height);
        format.setInteger("width", frameBuffer.width);
        Log.d("VComposer", "configDecoderV21: bitrate = " + bitrate);
        // mime is replaced by the codec's first supported type, which the later isFormatSupported
        // checks and configure calls then see.
        format.setString("mime", mediaCodecInfo.getSupportedTypes()[0]);
        return format;
    }

    /**
     * Shrinks frameBuffer one step and writes it into format. If the long side (height for
     * portrait, width otherwise, square included) is outside the codec's supported range, that
     * side is first set to the range's upper end and the other side follows widthToHeight. Height
     * then drops by one alignment unit and width is recomputed from it. With both alignments 16
     * and widthToHeight 1.5, height 432 becomes 416 and width 416*1.5 = 624, already a multiple of
     * 16, giving 624x416.
     */
    public final MediaFormat reduceResolution(final MediaFormat format, final MediaCodecInfo.CodecCapabilities codecCapabilities, final MediaCodecInfo mediaCodecInfo, final FrameBuffer frameBuffer, final float widthToHeight) {
        final MediaCodecInfo.VideoCapabilities videoCapabilities = codecCapabilities.getVideoCapabilities();
        final Range<Integer> bitrateRange = videoCapabilities.getBitrateRange();
        final int widthAlignment = videoCapabilities.getWidthAlignment();
        final int heightAlignment = videoCapabilities.getHeightAlignment();
        if (frameBuffer.height > frameBuffer.width) {
            if (!videoCapabilities.getSupportedHeights().contains(frameBuffer.height)) {
                frameBuffer.height = videoCapabilities.getSupportedHeights().getUpper();
                frameBuffer.width = (int) (frameBuffer.height * widthToHeight);
            }
        } else if (frameBuffer.height <= frameBuffer.width && !videoCapabilities.getSupportedWidths().contains(frameBuffer.width)) {
            frameBuffer.width = videoCapabilities.getSupportedWidths().getUpper();
            frameBuffer.height = (int) (frameBuffer.width / widthToHeight);
        }
        // 高度减去一个对齐单位，宽度按比例跟随，再分别对齐
        final int reducedHeight = frameBuffer.height - heightAlignment;
        frameBuffer.height = reducedHeight;
        frameBuffer.width = (int) (reducedHeight * widthToHeight);
        // Width is derived from the reduced height before rounding, and then both sides are
        // rounded down to their own alignments.
        frameBuffer.width = frameBuffer.width / widthAlignment * widthAlignment;
        frameBuffer.height = reducedHeight / heightAlignment * heightAlignment;

        int estimateBitrate = this.estimateBitrate(frameBuffer.width, frameBuffer.height);
        if (bitrateRange != null) {
            if (estimateBitrate > bitrateRange.getUpper()) {
                estimateBitrate = (int) (bitrateRange.getUpper() * 0.75f);
            } else if (estimateBitrate < bitrateRange.getLower()) {
                estimateBitrate = bitrateRange.getLower();
            }
        }
        Log.d("VComposer", "configDecoderV21: recreateFormatByReduceV21: decoderResolution.height = " + frameBuffer.height);
        Log.d("VComposer", "configDecoderV21: recreateFormatByReduceV21: decoderResolution.width = " + frameBuffer.width);
        Log.d("VComposer", "configDecoderV21: recreateFormatByReduceV21: bitrate = " + estimateBitrate);
        format.setInteger("height", frameBuffer.height);
        format.setInteger("width", frameBuffer.width);
        format.setString("mime", mediaCodecInfo.getSupportedTypes()[0]);
        return format;
    }

    /**
     * Feeds at most one sample to the decoder without blocking. It returns 0 when nothing was fed:
     * input already ended, no free input slot, or the end-of-stream marker was just queued. It
     * returns 2 after a sample was queued, so renderClip's while (drainExtractor() != 0) loop
     * keeps feeding until the decoder has no free slot or the track ends.
     */
    public final int drainExtractor() {
        if (this.inputEos) {
            return 0;
        }
        final int sampleTrackIndex = this.videoExtractor.getSampleTrackIndex();
        int dequeueInputBuffer;
        try {
            // A zero timeout makes dequeueInputBuffer return at once, with a negative index when
            // no slot is free. An exception is treated the same way, so a failing decoder simply
            // receives no more input.
            dequeueInputBuffer = this.decoder.dequeueInputBuffer(0L);
        } catch (final Exception ex) {
            dequeueInputBuffer = -1;
        }
        if (dequeueInputBuffer < 0) {
            return 0;
        }
        // A negative track index means the extractor has no samples left. An empty buffer carrying
        // the end-of-stream flag is queued once, and inputEos stops all later calls.
        if (sampleTrackIndex < 0) {
            this.inputEos = true;
            this.decoder.queueInputBuffer(dequeueInputBuffer, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return 0;
        }

        // readSampleData returns the sample size in bytes, which becomes the queued length, or -1
        // when no sample is available.
        final int sampleData = this.videoExtractor.readSampleData(this.inputBuffers[dequeueInputBuffer], 0);
        // The extractor's SAMPLE_FLAG_SYNC maps to the codec's BUFFER_FLAG_KEY_FRAME.
        final int keyFrameFlag = (this.videoExtractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0x0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;

        final long sampleTime = this.videoExtractor.getSampleTime();
        try {
            // If queueing throws, the extractor still advances below, so that sample is dropped
            // rather than retried.
            this.decoder.queueInputBuffer(dequeueInputBuffer, 0, sampleData, sampleTime / this.timeDivisor, keyFrameFlag);
        } catch (final Exception ex) {
        }
        android.util.Log.d("VComposer", "drainExtractor: 3 sampleTime = " + sampleTime);

        this.videoExtractor.advance();
        return 2;
    }

    /**
     * Moves at most one encoded buffer from the encoder to the muxer per call. The first format
     * change is stored for the muxer, and the first real output buffer prepares and starts the
     * muxer before anything is written. Every exception, including the one for a second format
     * change, is caught and ends the call, so callers never see a failure from here.
     */
    public void drainEncoder() {
        final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        try {
            Log.d("VComposer", "drainEncoder2: before = " + info.presentationTimeUs);

            // The timeout of 0 means this returns at most one buffer per call; INFO_TRY_AGAIN_LATER
            // means no output yet.
            final int inputIndex = this.encoder.dequeueOutputBuffer(info, 0L);
            this.lastBufferInfo = info;
            Log.d("VComposer", "drainEncoder2: info.pts = " + info.presentationTimeUs);
            if (inputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (this.outputFormat != null) {
                    throw new RuntimeException("Video output format changed twice.");
                }
                this.outputFormat = this.encoder.getOutputFormat();
                Objects.requireNonNull(this.muxerWrapper);
                this.muxerWrapper.videoFormat = this.outputFormat;
                Log.d("VComposer", "drainEncoder2: INFO_OUTPUT_FORMAT_CHANGED = -2");
            }
            if (inputIndex >= 0) {
                Log.d("VComposer", "drainEncoder2: inputIndex = " + inputIndex);
                final ByteBuffer inputBuffer = this.encoder.getOutputBuffers()[inputIndex];
                // Codec config data gets size 0 so it is not written as a frame.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0x0) {
                    info.size = 0;
                }
                // The muxer is prepared once per composer. muxer.start() is called only if the
                // wrapper does not already report it started, so a muxer that something else
                // already started is not started again.
                if (!this.muxerStarted) {
                    this.muxerWrapper.prepareMuxer();
                    if (!this.muxerWrapper.started) {
                        this.muxerWrapper.muxer.start();
                        this.muxerWrapper.started = true;
                    }
                    this.muxerStarted = true;
                }
                // This write is gated on the decoder's BufferInfo, not the encoder's: it passes
                // when the last decoded buffer had data, a positive offset or a non-negative time.
                // The encoded data is written to track 1 of the wrapper together with the
                // encoder's own info.
                if (this.decoderBufferInfo.size > 0 || this.decoderBufferInfo.offset > 0 || this.decoderBufferInfo.presentationTimeUs >= 0L) {
                    Log.d("VComposer", "drainEncoder2: pts = " + info.presentationTimeUs);
                    this.muxerWrapper.writeSampleData(1, inputBuffer, info);
                }
                // Every dequeued output buffer is released, whether written or not, with render
                // false because encoder output is never displayed. Without this release the
                // encoder would run out of output buffers.
                this.encoder.releaseOutputBuffer(inputIndex, false);
            }
        } catch (final Exception ex) {
        }
    }

    /**
     * Must run before stepPipeline. It makes the encoder surface current, starts the encoder,
     * builds the FilterPipeline from the given filter lists and framebuffers, configures
     * renderer2, and finally derives ratio, scale, target size and speed from glStore and speed.
     */
    public void setUp(final GlFilter mainFilter, final FilterList audioSettingFilterList,
                      final FilterList skinEffectFilterList, final FilterList lightFilterList,
                      final FilterList touchUpFilterList, final FilterList transitionFilterList,
                      final FilterList reshapeFilterList, final FilterList faceWarpFilterList,
                      final FilterChain glBuffers, final FrameBuffer glStore, final int trackIndex,
                      final EffectSettings effectSettings, final boolean firstFlag, final boolean secondFlag, final float speed, final int backgroundColor, final int fillMode, final int rotation, final Bitmap bitmap) {

        (this.encoderSurface = new EncoderSurface(this.surface)).makeCurrent();

        // The encoder starts only after the encoder surface has been made current and before the
        // pipeline is prepared.
        this.encoder.start();

        this.encoderStarted = true;
        this.encoder.getOutputBuffers();

        (this.renderer = new FilterPipeline(mainFilter, audioSettingFilterList)).stageF = faceWarpFilterList;
        // The filter lists go into stages A through F of the pipeline. transitionFilterList must
        // be non-null because requireNonNull throws otherwise; the other lists are stored as
        // given.
        this.renderer.stageE = reshapeFilterList;
        Objects.requireNonNull(transitionFilterList);
        Log.d("VComposer", "setUp: transitionFilterList1 = " + transitionFilterList);

        this.renderer.stageD = transitionFilterList;
        this.renderer.stageA = skinEffectFilterList;
        this.renderer.stageB = lightFilterList;
        this.renderer.stageC = touchUpFilterList;
        this.renderer.glBuffers = glBuffers;
        this.renderer.glStore = glStore;
        Objects.requireNonNull(this.renderer);
        Objects.requireNonNull(this.renderer);
        Objects.requireNonNull(this.renderer);
        Objects.requireNonNull(this.renderer);

        // prepare runs before setupFramebuffers, which sizes the pipeline's buffers to glStore.
        // The renderer2 settings below are applied after both.
        this.renderer.prepare();
        this.renderer.setupFramebuffers(glStore.width, glStore.height);

        // The packed ARGB background color is split into channels scaled to 0..1, with alpha
        // forced to 1: a red channel of 51 becomes 0.2.
        this.renderer.renderer2.setClearColor(Color.red(backgroundColor) * 1.0f / 255.0f, Color.green(backgroundColor) * 1.0f / 255.0f, Color.blue(backgroundColor) * 1.0f / 255.0f, 1.0f);

        // 输入矩形和输出矩形初始都覆盖整个区域
        this.renderer.renderer2.setInputRect(0.0f, 0.0f, 1.0f, 1.0f);
        this.renderer.renderer2.setVideoTransform(0.0f, 0.0f, 1.0f, 1.0f);

        // The fill mode and rotation go to renderer2. Only fill mode 2 also hands it the bitmap
        // and uploads that bitmap to renderer2's texture.
        this.renderer.renderer2.setBackgroundMode(fillMode);
        this.renderer.renderer2.setRotation(rotation);
        if (fillMode == 2) {
            final BitmapFilter renderer2 = this.renderer.renderer2;

            renderer2.bitmap = bitmap;
            renderer2.uploadBitmap(renderer2.textureId);
        }

        // 根据画面比例计算缩放系数
        final int height = glStore.height;
        final int width = glStore.width;
        // speedSign classifies speed as above, equal to or below 1, and ratio follows from it.
        // With glStore 1920x1080 and speed 1, ratio = 1080/1920 = 0.5625; with 1080x1920 and speed
        // 0.5625, ratio = 1920*0.5625/1080 = 1.0; with 1920x1080 and speed 2, ratio = 1920/2/1080
        // ≈ 0.889. A NaN speed matches no branch and leaves ratio unchanged.
        int speedSign = 1;
        if (!(speed > 1.0f)) {
            if (speed == 1.0f) {
                speedSign = 0;
            } else {
                speedSign = -1;
            }
        }
        if (speedSign > 0) {
            this.ratio = width * 1.0f / speed / height;
        } else if (speedSign == 0) {
            if (width >= height) {
                this.ratio = height * 1.0f / width;
            } else if (width < height) {
                this.ratio = width * 1.0f / height;
            }
        } else if (speed < 1.0f) {
            this.ratio = height * 1.0f * speed / width;
        }
        this.scale = this.ratio;
        this.targetHeight = height;
        this.targetWidth = width;
        this.speed = speed;
    }

    // 渲染指定索引的视频片段：切换片段时初始化提取器和解码器，然后解码、渲染并送入编码器
    @TargetApi(21)
    public boolean renderClip(final int currentVideoIndex) { // videoBeanIndex 是要渲染的视频片段的索引
        // On a new index this opens the clip: video and audio extractors, decoder, and a seek to
        // trim start. On every call it then feeds the decoder and handles at most one decoded
        // output, repeating only after a buffers- or format-changed notice. It returns true if a
        // sample was queued or a decoder output was handled. An index outside videoClips makes get
        // throw.
        if (this.currentVideoIndex != currentVideoIndex) {
            this.currentVideoIndex = currentVideoIndex;

            // 获取当前视频片段的VideoClip对象
            final VideoClip videoClip = this.videoClips.get(currentVideoIndex);
            final Context context = StorageUtils.context;
            Objects.requireNonNull(videoClip);
            // 创建视频提取器
            try {
                videoClip.videoExtractor = new MediaExtractor();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    // 设置视频提取器数据源为本地文件
                    videoClip.videoExtractor.setDataSource(videoClip.path);
                } else if (videoClip.path.contains(context.getPackageName())) {
                    // 路径包含应用包名时，直接用文件路径作为数据源
                    videoClip.videoExtractor.setDataSource(videoClip.path);
                } else {
                    // 设置视频提取器数据源为 Media Store 中的视频文件
                    videoClip.videoExtractor.setDataSource(context, MediaStoreHelper.getVideoUri(context, videoClip.path), null);
                }
                // 遍历所有轨道，找到视频轨并选择
                for (int j = 0; j < videoClip.videoExtractor.getTrackCount(); ++j) {
                    // 获取当前轨道的 MediaFormat 对象
                    videoClip.trackFormat = videoClip.videoExtractor.getTrackFormat(j);
                    // 获取当前轨道的 MIME 类型
                    final String mime = videoClip.trackFormat.getString("mime");
                    android.util.Log.d(videoClip.tag, "initVideoExtractor: mime = " + j);
                    if (mime.startsWith("video")) {   // 如果当前轨道是Video，则选择该轨道

                        android.util.Log.d(videoClip.tag, "initVideoExtractor: i = " + j);
                        android.util.Log.d(videoClip.tag, "initVideoExtractor: videoExtractor.getTrackCount() = " + videoClip.videoExtractor.getTrackCount());

                        videoClip.videoExtractor.selectTrack(j);
                        break;
                    }
                }
            } catch (final Exception ex) {
                // If opening the source or scanning the tracks throws, track 0 is selected instead
                // of a video track.
                videoClip.videoExtractor.selectTrack(0);
            }
            // 初始化音频提取器
            final Context context2 = StorageUtils.context;
            // The audio extractor is opened the same way, and its first audio track is selected.
            // Only IOException is caught here, so other failures propagate to the caller.
            videoClip.audioExtractor = new MediaExtractor();
            try {
                // 创建音频提取器
                videoClip.audioExtractor = new MediaExtractor();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    // 设置音频提取器数据源为本地文件
                    videoClip.audioExtractor.setDataSource(videoClip.path);
                } else if (videoClip.path.contains(context2.getPackageName())) {
                    // 路径包含应用包名时，直接用文件路径作为数据源
                    videoClip.audioExtractor.setDataSource(videoClip.path);
                } else {
                    // 设置音频提取器数据源为 Media Store 中的视频文件
                    videoClip.audioExtractor.setDataSource(context2, MediaStoreHelper.getVideoUri(context2, videoClip.path), null);
                }
                // 遍历所有轨道，找到音频轨并选择
                for (int k = 0; k < videoClip.audioExtractor.getTrackCount(); ++k) {
                    // 获取当前轨道的 MediaFormat 对象
                    final MediaFormat trackFormat = videoClip.audioExtractor.getTrackFormat(k);
                    final String mime = trackFormat.getString("mime");
                    Log.d(videoClip.tag, "initAudioExtractor: mime = " + mime);
                    if (mime.startsWith("audio")) {
                        // 如果当前轨道是Audio，则选择该轨道
                        videoClip.audioExtractor.selectTrack(k);
                        break;
                    }
                }
            } catch (final IOException ex) {
            }

            // 获取下一个视频片段的索引
            if (currentVideoIndex + 1 >= this.videoClips.size()) {
                // With three clips, clip 0 gives 1 and clip 2 gives -1.
                this.nextTrackIndex = -1;
            } else {
                this.nextTrackIndex = currentVideoIndex + 1;
            }

            // 设置当前视频提取器
            this.videoExtractor = videoClip.videoExtractor;

            // 遍历所有轨道，找到视频轨并选择
            for (int l = 0; l < videoClip.videoExtractor.getTrackCount(); ++l) {
                // trackFormat is overwritten for every scanned track, so it ends as the format of
                // the selected video track, or of the last track if none is video. The decoder
                // below is configured from this format.
                videoClip.trackFormat = videoClip.videoExtractor.getTrackFormat(l);
                final String mime = videoClip.trackFormat.getString("mime");
                android.util.Log.d(videoClip.tag, "initVideoExtractor: mime = " + l);
                if (mime.startsWith("video")) {
                    android.util.Log.d(videoClip.tag, "initVideoExtractor: i = " + l);
                    android.util.Log.d(videoClip.tag, "initVideoExtractor: videoExtractor.getTrackCount() = " + videoClip.videoExtractor.getTrackCount());
                    videoClip.videoExtractor.selectTrack(l);
                    break;
                }
            }

            // 配置解码器，获取视频的编解码信息
            final MediaFormat videoFormat = videoClip.trackFormat;
            // On API 21 and later the codec search in configureDecoder is used, and older devices
            // take the 16-pixel alignment path below. Both give the decoder a new Surface around
            // the pipeline's SurfaceTexture, so decoded frames land in the pipeline's texture.
            MediaCodec mediaCodec = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 创建一个新的MediaCodec解码器实例，输出到渲染器的SurfaceTexture
                mediaCodec = this.configureDecoder(videoFormat, new Surface(this.renderer.surfaceTexture));
            } else {
                // 创建一个新的Surface对象，并使用渲染器的SurfaceTexture作为它的输出
                final Surface decoderSurface = new Surface(this.renderer.surfaceTexture);

                // 获取视频流的编解码信息
                if (videoFormat != null) {
                    final int width = videoFormat.getInteger("width");
                    final int height = videoFormat.getInteger("height");
                    videoFormat.getString("mime");
                    decoderResolution.width = width;
                    decoderResolution.height = height;

                    // Rounds both sides down to multiples of 16 before the first attempt:
                    // 1920x1080 becomes 1920x1072.
                    decoderResolution.width = width / 16 * 16;
                    decoderResolution.height = height / 16 * 16;
                    this.estimateBitrate(decoderResolution.width, decoderResolution.height);
                    android.util.Log.d("VComposer", "configDecoderV21: alignWidthAndHeightV12: widthAligment = 16");
                    android.util.Log.d("VComposer", "configDecoderV21: alignWidthAndHeightV12: heightAligment = 16");
                    videoFormat.setInteger("height", decoderResolution.height);
                    videoFormat.setInteger("width", decoderResolution.width);
                    // Up to 400 attempts. A configure failure repeats the attempt with a new codec
                    // at the same size. Only a failure to create the codec shrinks the size:
                    // height drops by 2, width follows speed, and both are rounded to even, so
                    // height 1072 with speed 1.7778 gives 1070x1902.
                    for (int attempt = 0; attempt < 400; ++attempt) {
                        try {
                            android.util.Log.d("VComposer", "configDecoder: configure ");
                            mediaCodec = MediaCodec.createDecoderByType(videoFormat.getString("mime"));
                            try {
                                mediaCodec.configure(videoFormat, decoderSurface, null, 0);
                                break;
                            } catch (final Exception ex) {
                            }
                        } catch (final Exception ex) {
                            mediaCodec.release();
                            android.util.Log.d("VComposer", "configDecoder: e " + ex + " toString: " + ex.toString());
                            // 高度减 2，宽度按比例跟随，并对齐到偶数
                            final int reducedHeight = this.decoderResolution.height - 2;
                            this.decoderResolution.height = reducedHeight;
                            this.decoderResolution.width = (int) (reducedHeight * this.speed);
                            this.decoderResolution.width = this.decoderResolution.width / 2 * 2;
                            this.decoderResolution.height = reducedHeight / 2 * 2;
                            final int bitrate = this.estimateBitrate(this.decoderResolution.width, this.decoderResolution.height);
                            Log.d("VComposer", "recreateFormatByReduce: height = " + this.decoderResolution.height);
                            Log.d("VComposer", "recreateFormatByReduce: width = " + this.decoderResolution.width);
                            android.util.Log.i("VComposer", "compose bitrate2 = " + bitrate);
                            videoFormat.setInteger("height", this.decoderResolution.height);
                            videoFormat.setInteger("width", this.decoderResolution.width);
                            if (attempt >= 400) {
                                throw new RuntimeException(ex);
                            }
                        }
                    }
                } else {
                    mediaCodec = null;
                }
            }
            // 如果 decoder 为空，就使用 MediaCodec 解码器根据格式信息创建
            this.decoder = mediaCodec;
            // decoder is still null if no search succeeded. The fallback creates a decoder by mime
            // from videoFormat, which configureDecoder may already have resized, and any failure
            // becomes an IllegalStateException thrown to the caller.
            if (this.decoder == null) {
                try {
                    this.decoder = MediaCodec.createDecoderByType(videoFormat.getString("mime"));
                    this.decoder.configure(videoFormat, new Surface(this.renderer.surfaceTexture), null, 0);
                    Log.d("VComposer", "stepPipeline: decoder configure finish ");
                } catch (final Exception ex) {
                    Log.d("VComposer", "stepPipeline: exception = " + ex);
                    throw new IllegalStateException(ex);
                }
            }
            // start must come before getInputBuffers, and inputBuffers must be set before the
            // first drainExtractor call below.
            this.decoder.start();
            this.decoderStarted = true;
            this.inputBuffers = this.decoder.getInputBuffers();
            // 跳转到片段的开始时间
            // 计算要跳转到的时间
            final long init = videoClip.getTrimStart() * 1000L;
            // Trim start is in milliseconds while seekTo takes microseconds, so 2500 becomes
            // 2,500,000. Mode 0 is SEEK_TO_PREVIOUS_SYNC, so the extractor lands on the sync
            // sample at or before that time.
            this.videoExtractor.seekTo(init, 0);

            // 没有精确定位到开始时间时，再次定位并解码丢弃，直到取到有效的采样时间
            if (this.videoExtractor.getSampleTime() != init) {
                // When the landing time differs, it seeks once more and, while the extractor
                // reports a negative sample time, keeps feeding the decoder and dropping its
                // output. The loop ends as soon as a non-negative time is reported.
                this.videoExtractor.seekTo(init, 0);
                while (this.videoExtractor.getSampleTime() < 0L) {
                    this.drainExtractor();
                    // 解码出的帧直接释放，不渲染
                    final int outputIndex = this.decoder.dequeueOutputBuffer(this.decoderBufferInfo, 0L);
                    if (outputIndex > 0) {
                        this.decoder.releaseOutputBuffer(outputIndex, false);
                    }
                }
                // 输出时间信息
                Log.d("VComposer", "exact fastseek match:       " + this.videoExtractor.getSampleTime());
            }
        }

        // hasProgress becomes the return value: true if a sample was queued here or a decoder
        // output below was handled.
        boolean hasProgress = false;
        while (this.drainExtractor() != 0) {
            hasProgress = true;
        }

        // 本次解码步骤的结果：1 表示需要再循环一次
        int stepResult;
        // stepResult 1 repeats the loop after a buffers- or format-changed notice, 2 means one
        // output was handled, and 0 means nothing more to do now. Only 1 loops, so each call
        // handles at most one decoded output.
        do {
            // 记录视频剪辑视频索引日志
            android.util.Log.d("VComposer", "stepPipeline: videoBeanIndex = " + currentVideoIndex);
            if (!this.outputEos) {
                //记录当前 bufferInfo 的时间戳信息
                android.util.Log.d("VComposer", "drainDecoder: bufferInfo.pts = " + this.decoderBufferInfo.presentationTimeUs);
                // 尝试从解码器中取出一个解码后的数据
                final int outputIndex = this.decoder.dequeueOutputBuffer(this.decoderBufferInfo, 0L);

                // 输出缓冲区或输出格式发生变化时，再循环一次
                if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED || outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    stepResult = 1;
                } else if (outputIndex != MediaCodec.INFO_TRY_AGAIN_LATER) { // 如果缓冲区状态不是 INFO_TRY_AGAIN_LATER，则执行下面的操作

                    // On the end-of-stream buffer, frames may be padded before outputEos is set.
                    // size is then zeroed, so the buffer is released below without being drawn.
                    if ((this.decoderBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0x0) {

                        // 到达流末尾：若片段时长比已渲染时间多出 200 毫秒以上，以 30 毫秒间隔补帧
                        if (this.videoClips.get(currentVideoIndex).duration - this.renderPts > 200L) {
                            // Padding example: duration 5000 and renderPts 4600 leave 400 ms,
                            // which is above 200, so 400/30 = 13 frames are drawn at 4630, 4660
                            // through 4990. Each padded time is converted from milliseconds to
                            // nanoseconds for the encoder surface and to microseconds for
                            // lastBufferInfo.
                            final int frameCount = (int) (this.videoClips.get(currentVideoIndex).duration - this.renderPts) / 30;
                            for (int frame = 0; frame < frameCount; ++frame) {
                                this.renderer.renderFrame(renderPts += 30L, this.videoClips, this.nextTrackIndex);
                                this.encoderSurface.setPresentationTime(this.renderPts * 1000000L);
                                this.encoderSurface.swapBuffers();
                                if (this.lastBufferInfo != null) {
                                    this.lastBufferInfo.presentationTimeUs = this.renderPts * 1000L;
                                }
                            }
                        }

                        this.outputEos = true;

                        this.decoderBufferInfo.size = 0;
                    }

                    // 如果当前时钟小于本段视频的结束时间，则执行下面的操作
                    if (this.decoderBufferInfo.presentationTimeUs < this.videoClips.get(currentVideoIndex).getTrimEnd() * 1000L) {

                        // Trim end is in milliseconds and is multiplied by 1000 to compare with
                        // decoder microseconds. Frames before it are drawn, while a frame at or
                        // past it sets outputEos and ends the clip with stepResult 0. hasData is
                        // read before the release because the release hands the buffer back to the
                        // codec.
                        final boolean hasData = this.decoderBufferInfo.size > 0; // 如果读取到的数据大小大于0，则返回true
                        // Releasing with render true sends the frame to the pipeline's
                        // SurfaceTexture, and updateTexImage below latches it.
                        this.decoder.releaseOutputBuffer(outputIndex, true);

                        if (hasData && this.renderer != null && this.encoderSurface != null) {
                            // 累计前面所有片段的时长
                            this.accumulatedTime = 0L;
                            for (int clipIndex = 0; clipIndex < currentVideoIndex; ++clipIndex) {
                                this.accumulatedTime += this.videoClips.get(clipIndex).duration;
                            }

                            // Local copies of the framing inputs. playbackRatio is the clip's
                            // originalRatio and clipRotation is its rotation in degrees.
                            final float speed = this.speed;
                            final float playbackRatio = this.videoClips.get(currentVideoIndex).originalRatio;
                            final float scale = this.scale;
                            final float targetHeight = this.targetHeight;
                            final float targetWidth = this.targetWidth;

                            final int clipRotation = this.videoClips.get(currentVideoIndex).rotation;

                            // 根据片段比例、输出比例和旋转角度调整输入和输出矩形
                            if (speed != 0.0f) {
                                // The branch is picked by playbackRatio against 1 and against
                                // speed, and by speed against 1. Each branch computes a half-size
                                // around the center 0.5 and sets renderer2's video rectangle on
                                // one axis for rotations 90 and 270 and on the other axis for 0
                                // and 180. Other rotations keep the rectangles from setUp or the
                                // previous frame, and a speed of 0 skips framing.
                                if (playbackRatio >= 1.0f) {
                                    final int ratioSign = playbackRatio > 1.0f ? 1 : ((playbackRatio == 1.0f) ? 0 : -1);
                                    if (ratioSign == 0) {
                                        if (speed >= 1.0f) {
                                            // Square clip with speed at least 1: with 1920x1080,
                                            // speed 1 and scale 0.5625, videoScale =
                                            // 0.5625*1080/1920 ≈ 0.316 and cropScale =
                                            // 1920/1080/0.5625 ≈ 3.16, its reciprocal. The value
                                            // returned by CropAdjusterX or CropAdjusterY replaces
                                            // the half-size when the rectangle is set.
                                            final float videoScale = scale * targetHeight * playbackRatio / targetWidth;
                                            final float cropScale = targetWidth * 1.0f / playbackRatio / targetHeight / scale;
                                            if (clipRotation == 90 || clipRotation == 270) {
                                                final float half = videoScale / 2.0f;
                                                final float adjust = CropAdjusterX.adjust(half, 1.0f * 0.5f, this.renderer.renderer2, 0.0f, 0.5f - half, 1.0f, cropScale, 2.0f);
                                                this.renderer.renderer2.setVideoTransform(0.5f - adjust, 0.0f, 0.5f + adjust, 1.0f);
                                            }
                                            if (clipRotation == 0 || clipRotation == 180) {
                                                final float half = videoScale / 2.0f;
                                                final float adjust = CropAdjusterY.adjust(half, 1.0f * 0.5f, this.renderer.renderer2, 0.5f - half, 0.0f, 1.0f, cropScale, 2.0f);
                                                this.renderer.renderer2.setVideoTransform(0.0f, 0.5f - adjust, 1.0f, 0.5f + adjust);
                                            }
                                        } else if (speed < 1.0f) {
                                            // Example with output 1080x1920, speed 0.5625 and
                                            // scale 1.0: videoScale = 1080/1920 = 0.5625 and half
                                            // = 0.28125. With rotation 0 the input rect spans y
                                            // 0.21875..0.78125 and the video rect spans x
                                            // 0.21875..0.78125. This branch is the only place in
                                            // renderClip that changes the input rectangle.
                                            final float videoScale = targetWidth * 1.0f * scale / targetHeight;
                                            Log.d("VComposer", "handleRatio: scale = " + scale);
                                            Log.d("VComposer", "handleRatio: videoScale = " + videoScale);
                                            if (clipRotation == 90 || clipRotation == 270) {
                                                final float half = videoScale / 2.0f;
                                                this.renderer.renderer2.setInputRect(0.5f - half, 0.0f, 0.5f + half, 1.0f);
                                                this.renderer.renderer2.setVideoTransform(0.0f, 0.5f - half, 1.0f, 0.5f + half);
                                            }
                                            if (clipRotation == 0 || clipRotation == 180) {
                                                final float half = videoScale / 2.0f;
                                                this.renderer.renderer2.setInputRect(0.0f, 0.5f - half, 1.0f, 0.5f + half);
                                                this.renderer.renderer2.setVideoTransform(0.5f - half, 0.0f, 0.5f + half, 1.0f);
                                            }
                                        }
                                    } else if (ratioSign > 0) {
                                        // Same three-way classification as in setUp. In the
                                        // wide-clip cases below, cropScale is the reciprocal of
                                        // videoScale, except at speed 1, where playbackRatio
                                        // itself is passed instead.
                                        final int speedSign = speed > 1.0f ? 1 : ((speed == 1.0f) ? 0 : -1);
                                        if (speedSign > 0) {
                                            final float videoScale = scale * targetHeight * playbackRatio / targetWidth;
                                            final float cropScale = targetWidth * 1.0f / playbackRatio / targetHeight / scale;
                                            if (clipRotation == 90 || clipRotation == 270) {
                                                final float half = videoScale / 2.0f;
                                                final float adjust = CropAdjusterX.adjust(half, 1.0f * 0.5f, this.renderer.renderer2, 0.0f, 0.5f - half, 1.0f, cropScale, 2.0f);
                                                this.renderer.renderer2.setVideoTransform(0.5f - adjust, 0.0f, 0.5f + adjust, 1.0f);
                                            }
                                            if (clipRotation == 0 || clipRotation == 180) {
                                                final float half = videoScale / 2.0f;
                                                final float adjust = CropAdjusterY.adjust(half, 1.0f * 0.5f, this.renderer.renderer2, 0.5f - half, 0.0f, 1.0f, cropScale, 2.0f);
                                                this.renderer.renderer2.setVideoTransform(0.0f, 0.5f - adjust, 1.0f, 0.5f + adjust);
                                            }
                                        } else if (speed < 1.0f) {
                                            final float videoScale = targetWidth * 1.0f * scale / playbackRatio / targetHeight;
                                            final float cropScale = targetHeight * 1.0f * playbackRatio / targetWidth / scale;
                                            if (clipRotation == 90 || clipRotation == 270) {
                                                final float half = videoScale / 2.0f;
                                                final float adjust = CropAdjusterY.adjust(half, 1.0f * 0.5f, this.renderer.renderer2, 0.5f - half, 0.0f, 1.0f, cropScale, 2.0f);
                                                this.renderer.renderer2.setVideoTransform(0.0f, 0.5f - adjust, 1.0f, 0.5f + adjust);
                                            }
                                            if (clipRotation == 0 || clipRotation == 180) {
                                                final float half = videoScale / 2.0f;
                                                final float adjust = CropAdjusterX.adjust(half, 1.0f * 0.5f, this.renderer.renderer2, 0.0f, 0.5f - half, 1.0f, cropScale, 2.0f);
                                                this.renderer.renderer2.setVideoTransform(0.5f - adjust, 0.0f, 0.5f + adjust, 1.0f);
                                            }
                                        } else if (speedSign == 0) {
                                            // Wide clip at speed 1: with 1920x1080 (scale 0.5625)
                                            // and playbackRatio 1.7778, videoScale =
                                            // 1920/1.7778/1080/0.5625 ≈ 1.78.
                                            final float videoScale = targetWidth * 1.0f / playbackRatio / targetHeight / scale;
                                            if (clipRotation == 90 || clipRotation == 270) {
                                                final float half = videoScale / 2.0f;
                                                final float adjust = CropAdjusterY.adjust(half, 1.0f * 0.5f, this.renderer.renderer2, 0.5f - half, 0.0f, 1.0f, playbackRatio, 2.0f);
                                                this.renderer.renderer2.setVideoTransform(0.0f, 0.5f - adjust, 1.0f, 0.5f + adjust);
                                            }
                                            if (clipRotation == 0 || clipRotation == 180) {
                                                final float half = videoScale / 2.0f;
                                                final float adjust = CropAdjusterX.adjust(half, 1.0f * 0.5f, this.renderer.renderer2, 0.0f, 0.5f - half, 1.0f, playbackRatio, 2.0f);
                                                this.renderer.renderer2.setVideoTransform(0.5f - adjust, 0.0f, 0.5f + adjust, 1.0f);
                                            }
                                        }
                                    }
                                } else if (speed >= playbackRatio) {
                                    if (speed < 1.0f) {
                                        final float videoScale = targetHeight * 1.0f * playbackRatio / targetWidth / scale;
                                        final float cropScale = scale * targetWidth * 1.0f / playbackRatio / targetHeight;
                                        if (clipRotation == 90 || clipRotation == 270) {
                                            final float half = videoScale / 2.0f;
                                            final float adjust = CropAdjusterX.adjust(half, 1.0f * 0.5f, this.renderer.renderer2, 0.0f, 0.5f - half, 1.0f, cropScale, 2.0f);
                                            this.renderer.renderer2.setVideoTransform(0.5f - adjust, 0.0f, 0.5f + adjust, 1.0f);
                                        }
                                        if (clipRotation == 0 || clipRotation == 180) {
                                            final float half = videoScale / 2.0f;
                                            final float adjust = CropAdjusterY.adjust(half, 1.0f * 0.5f, this.renderer.renderer2, 0.5f - half, 0.0f, 1.0f, cropScale, 2.0f);
                                            this.renderer.renderer2.setVideoTransform(0.0f, 0.5f - adjust, 1.0f, 0.5f + adjust);
                                        }
                                    } else if (speed >= 1.0f) {
                                        final float videoScale = scale * targetHeight * playbackRatio / targetWidth;
                                        final float cropScale = targetWidth * 1.0f / playbackRatio / targetHeight / scale;
                                        if (clipRotation == 90 || clipRotation == 270) {
                                            final float half = videoScale / 2.0f;
                                            final float adjust = CropAdjusterX.adjust(half, 1.0f * 0.5f, this.renderer.renderer2, 0.0f, 0.5f - half, 1.0f, cropScale, 2.0f);
                                            this.renderer.renderer2.setVideoTransform(0.5f - adjust, 0.0f, 0.5f + adjust, 1.0f);
                                        }
                                        if (clipRotation == 0 || clipRotation == 180) {
                                            final float half = videoScale / 2.0f;
                                            final float adjust = CropAdjusterY.adjust(half, 1.0f * 0.5f, this.renderer.renderer2, 0.5f - half, 0.0f, 1.0f, cropScale, 2.0f);
                                            this.renderer.renderer2.setVideoTransform(0.0f, 0.5f - adjust, 1.0f, 0.5f + adjust);
                                        }
                                    }
                                } else if (speed < playbackRatio) {
                                    // Tall clip with speed below its ratio: videoScale =
                                    // targetWidth*scale/playbackRatio/targetHeight, and cropScale
                                    // is its reciprocal.
                                    final float videoScale = targetWidth * 1.0f * scale / playbackRatio / targetHeight;
                                    final float cropScale = targetHeight * 1.0f * playbackRatio / targetWidth / scale;
                                    if (clipRotation == 90 || clipRotation == 270) {
                                        final float half = videoScale / 2.0f;
                                        final float adjust = CropAdjusterY.adjust(half, 1.0f * 0.5f, this.renderer.renderer2, 0.5f - half, 0.0f, 1.0f, cropScale, 2.0f);
                                        this.renderer.renderer2.setVideoTransform(0.0f, 0.5f - adjust, 1.0f, 0.5f + adjust);
                                    }
                                    if (clipRotation == 0 || clipRotation == 180) {
                                        final float half = videoScale / 2.0f;
                                        final float adjust = CropAdjusterX.adjust(half, 1.0f * 0.5f, this.renderer.renderer2, 0.0f, 0.5f - half, 1.0f, cropScale, 2.0f);
                                        this.renderer.renderer2.setVideoTransform(0.5f - adjust, 0.0f, 0.5f + adjust, 1.0f);
                                    }
                                }
                            }

                            // renderPts in timeline milliseconds is (presentationTimeUs +
                            // accumulatedTime*1000 - trimStart*1000)/1000. A frame at 3,200,000
                            // us, with earlier clips totaling 7500 ms and trim start 2000 ms,
                            // gives 8700 ms.
                            this.renderPts = (this.decoderBufferInfo.presentationTimeUs + this.accumulatedTime * 1000L - this.videoClips.get(currentVideoIndex).getTrimStart() * 1000L) / 1000L;

                            android.util.Log.d("VComposer", "drainDecoder: PTS_FOR_RENDER = " + this.renderPts);

                            // 等待新的帧到达
                            final FboOutputSurface outputSurface = this.renderer;
                            Objects.requireNonNull(outputSurface);
                            Log.d("FBOOutputSurface", "awaitNewImageForSaving: isFirstFrame1 = " + outputSurface.isFirstFrame);
                            // This waits on every frame the decoder rendered. It blocks in 20 ms
                            // slices until frameAvailable or cancelled is set. An interrupt ends
                            // the wait by marking the frame available itself. frameAvailable is
                            // cleared afterwards in either case.
                            if (!outputSurface.cancelled) {
                                outputSurface.isFirstFrame = false;
                                synchronized (outputSurface.frameLock) {
                                    while (!outputSurface.frameAvailable && !outputSurface.cancelled) {
                                        Log.d("FBOOutputSurface", "awaitNewImageForSaving: isFirstFrame2 = " + outputSurface.isFirstFrame);
                                        try {
                                            outputSurface.isFirstFrame = false;
                                            outputSurface.frameLock.wait(20L);
                                            continue;
                                        } catch (final InterruptedException ex) {
                                        }
                                        outputSurface.isFirstFrame = false;
                                        outputSurface.frameAvailable = true;
                                        outputSurface.frameLock.notifyAll();
                                    }
                                    outputSurface.frameAvailable = false;
                                }
                            }
                            try {
                                Thread.sleep(0);
                            } catch (final InterruptedException ex) {
                            }
                            // Skipped once release has set cancelled. updateTexImage latches the
                            // newest decoded frame into the SurfaceTexture's texture and runs
                            // before renderFrame, so the frame drawn is the one just released by
                            // the decoder.
                            if (!outputSurface.cancelled) {
                                Log.d("FBOOutputSurface", "awaitNewImage:frameSyncObject ");
                                final SurfaceTexture surfaceTexture = outputSurface.surfaceTexture;
                                if (surfaceTexture != null) {
                                    surfaceTexture.updateTexImage();
                                }
                            }

                            android.util.Log.d("VComposer", "drainDecoder: awaitNewImageForSaving = " + currentVideoIndex);

                            // 渲染到编码器的 Surface 上
                            this.renderer.renderFrame(this.renderPts, this.videoClips, this.nextTrackIndex);

                            android.util.Log.d("VComposer", "drainDecoder: drawImageForSaving = " + currentVideoIndex);

                            // 时间戳由微秒换算为纳秒
                            this.encoderSurface.setPresentationTime((this.decoderBufferInfo.presentationTimeUs + this.accumulatedTime * 1000L - this.videoClips.get(currentVideoIndex).getTrimStart() * 1000L) * 1000L);

                            // The encoder surface time is the same sum as renderPts kept in
                            // microseconds and multiplied by 1000, so 8,700,000 us becomes
                            // 8,700,000,000 ns. It must be set before swapBuffers, which submits
                            // the frame.
                            android.util.Log.d("VComposer", "drainDecoder: setPresentationTime = " + currentVideoIndex);

                            //交换缓冲区
                            this.encoderSurface.swapBuffers();

                            android.util.Log.d("VComposer", "drainDecoder: swapBuffers = " + currentVideoIndex);
                        }

                        android.util.Log.d("VComposer", "drainDecoder: videoBeanIndex = " + currentVideoIndex);

                        // Both branches call drainEncoder once, so at most one encoded buffer
                        // moves per handled decoder output, whether or not a frame was drawn.
                        if (currentVideoIndex == 0) {
                            android.util.Log.d("VComposer", "drainDecoder: bufferInfo.presentationTimeUs = " + this.decoderBufferInfo.presentationTimeUs);

                            final long presentationTimeUs = this.decoderBufferInfo.presentationTimeUs;

                            this.drainEncoder();
                        } else {
                            final long presentationTimeUs = this.decoderBufferInfo.presentationTimeUs;
                            final long firstClipOffset = this.videoClips.get(0).duration;
                            this.drainEncoder();
                        }
                        // Marks progress and ends the loop, leaving further frames for the next
                        // call.
                        stepResult = 2;
                    } else {
                        // 已超过片段结束时间，本段视频的输出结束
                        this.outputEos = true;
                        stepResult = 0;
                    }
                } else {
                    // INFO_TRY_AGAIN_LATER: the decoder has no output yet.
                    stepResult = 0;
                }
            } else {
                stepResult = 0;
            }
            if (stepResult != 0) {
                hasProgress = true;
            }
        } while (stepResult == 1);
        return hasProgress;
    }

    /** Set once the last clip has been drawn into the encoder. */
    public boolean finished;

    public boolean isFinished() {
        return this.finished;
    }

    /**
     * One round of Mp4Composer's export loop: renders the current clip (the first one to begin
     * with); once its output has ended the next clip gets its own decoder, and after the last
     * clip the pipeline is finished. Returns whether the round made progress.
     */
    public boolean stepPipeline() {
        // Before any clip is open, currentVideoIndex is -1, so this starts at clip 0.
        int index = Math.max(this.currentVideoIndex, 0);
        // Clips switch only after the current clip's output has ended. Without a next clip the
        // pipeline is marked finished and false is returned. Otherwise the old decoder is stopped
        // and released with errors ignored, and both end flags are cleared so the next clip's feed
        // and decode loops run; renderClip then opens that clip because its index differs.
        if (this.outputEos && this.currentVideoIndex >= 0) {
            if (this.nextTrackIndex < 0) {
                this.finished = true;
                return false;
            }
            index = this.nextTrackIndex;
            try {
                this.decoder.stop();
                this.decoder.release();
            } catch (final Exception ex) {
            }
            this.decoder = null;
            this.inputEos = false;
            this.outputEos = false;
        }
        return this.renderClip(index);
    }

    /**
     * Tear-down order: cancel the frame wait, release the encoder surface, stop and release the
     * decoder, then stop and release the encoder if setUp started it. Each codec step ignores its
     * own exceptions.
     */
    public void release() {
        Objects.requireNonNull(this.muxerWrapper);

        final FboOutputSurface outputSurface = this.renderer;
        if (outputSurface != null) {
            // Setting cancelled ends the frame wait in renderClip and stops further texture
            // updates.
            outputSurface.cancelled = true;
            this.renderer.waitingForFrame = true;
        }

        Log.d("VComposer", "release1: ");

        if (this.encoderSurface != null) {
            Log.d("VComposer", "release1: encoderSurface");
            this.encoderSurface.release();
            this.encoderSurface = null;
        }
        if (this.decoder != null) {
            try {
                if (this.decoderStarted) {
                    Log.d("VComposer", "release1: decoder ");
                }
                this.decoder.stop();
                this.decoder.release();
                this.decoder = null;
            } catch (final Exception ex) {
            }
        }
        final MediaCodec encoder = this.encoder;
        if (encoder != null && this.encoderStarted) {
            try {
                encoder.stop();
                this.encoder.release();
            } catch (final Exception ex) {
            }
        }

        // Both end flags are set so that drainExtractor returns 0 at once and renderClip skips
        // dequeueing decoder output.
        this.outputEos = true;

        this.inputEos = true;
    }
}
