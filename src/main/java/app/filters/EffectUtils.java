/*
 * Static helpers for a filter-rendering app, with no shared state, so they can be called in any
 * order. Three string-keyed factories turn a display name into a new GlFilter for transitions,
 * colour filters and effects, and createFilter falls back to getFilterAssetName to pick a lookup
 * asset. Small file helpers create a directory, then write lines to a file, read a stream into
 * text, or strip a path down to its file name. Byte helpers concatenate arrays and XOR arrays or
 * ByteBuffers, and xorBytes delegates to xorBytesAt.
 */
package app.filters;

import effect.BlackWhiteFilter;
import effect.GlitchFilter;
import effect.IllusionFilter;
import effect.LightningFilter;
import effect.LookupFilter;
import effect.QuarterFilter;
import effect.SoulOutFilter;
import effect.ZoomShakeFilter;

import android.content.Context;
import app.debug.ColorblindFilter;
import app.debug.NotebookFilter;
import debug.StylizeFilter;

import app.filter.AsciiFilter;
import app.filter.BadTvFilter;
import app.filter.BokehCircleEffect;
import app.filter.BulgeFilter;
import app.filter.CartoonFilter;
import app.filter.CgaFilter;
import app.filter.EmbossFilter;
import app.filter.ExposureAdjuster;
import app.filter.GlFilter;
import app.filter.GlitchEffect;
import app.filter.HazeFilter;
import app.filter.InvertFilter;
import app.filter.NeuralNetFilter;
import app.filter.PsychedelicFilter;
import app.filter.PlazaFilter;
import app.filter.ShaderEffectFilter;
import filter.ShaderFilter;
import app.filter.SharpenFilter;
import app.filter.SnowEffect;
import app.filter.SobelFilter;
import app.filter.SolarizeFilter;
import app.filter.SphereFilter;
import app.filter.SpectrumFilter;
import app.filter.ToneFilter;

import app.transition.CubeTransition;
import app.transition.DirectionalWarpTransition;
import app.transition.DisplacementTransition;
import app.transition.DotsTransition;
import app.transition.FadeColorTransition;
import app.transition.GridFlipTransition;
import app.transition.LinearBlurTransition;
import app.transition.MultiWarpTransition;
import app.transition.PerlinTransition;
import app.transition.RotatingTileTransition;
import app.transition.TransitionShader;
import app.transition.WaterTransition;
import app.transition.WipeDownTransition;
import app.transition.WipeTransition;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.List;

import app.filter7.DefaultFilter;

public class EffectUtils {
    /**
     * Math.hypot avoids overflow or underflow when squaring the deltas before the result is cast
     * back to float; for example (0,0) to (3,4) gives 5.
     */
    public static float distance(float sx, float sy, float dx, float dy) {
        float x = dx - sx;
        float y = dy - sy;
        return (float) Math.hypot(x, y);
    }
    /**
     * Only null and "" count as empty; a whitespace-only string such as " " returns true.
     */
    public static boolean isNotEmpty(String str){
        return str != null && str.length() > 0;
    }

    /**
     * 通过filePath获取文件夹，不存在则创建
     * @param filePath 文件夹路径
     * @param fileName 文件名
     */
    public static File getOrCreateFile(String filePath, String fileName){
        // Either argument being null returns null without touching the file system.
        if(filePath == null || fileName == null){
            return null;
        }

        File newFile = new File(filePath);
        // An existing path must be a directory; an existing plain file yields false and so null. A
        // missing path is created with all parents, and a failed mkdirs also yields null.
        boolean exist = newFile.exists() ? newFile.isDirectory() : newFile.mkdirs();
        if(exist){
            // Only a path is returned and the file itself is not created here; callers such as
            // writeLines create it when opening a stream.
            return new File(filePath + "/" + fileName);
        }
        return null;
    }

    public static String readText(InputStream inputStream) throws IOException {
        // InputStreamReader without a charset decodes with the platform default charset.
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder builder = new StringBuilder();
        String line;
        try {
            while ((line = br.readLine()) != null) {
                // A "\n" is appended after every line, so non-empty output always ends with a
                // newline even if the input did not, "\r\n" endings become "\n", and an empty
                // stream gives "".
                builder.append(line).append("\n");
            }
        } finally {
            // Closing the reader also closes the wrapped stream, so the caller cannot read from it
            // afterwards.
            br.close();
        }
        return builder.toString();
    }

    /**
     * Returns the text after the last '/'. For example, "a/b/c.txt" gives "c.txt", a path with no
     * slash comes back whole, and "a/b/" gives "". A null path throws NullPointerException.
     */
    public static String getFileNameFromPath(String path){
        String res = path;
        int pos = path.lastIndexOf("/");
        if(pos >= 0){
            res = path.substring(pos + 1, path.length());
        }
        return res;
    }

    /**
     * Writes each line followed by a newline. Returns false when the file cannot be created or
     * opened, or a write fails; a failed write closes the stream and ends the writing.
     */
    public static boolean writeLines(String filePath, String fileName, List<String> lines) {
        BufferedOutputStream bos = null;
        try {
            // A null file is turned into an exception so the outer catch reports it as false.
            File file = getOrCreateFile(filePath, fileName);
            if(file != null){
                // FileOutputStream truncates an existing file, so earlier contents are replaced,
                // not appended to.
                bos = new BufferedOutputStream(new FileOutputStream(file));
            }else{
                throw new Exception("create file failed");
            }

            for(int i = 0; i < lines.size(); ++i) {
                try {
                    // getBytes encodes with the platform default charset; a null element throws
                    // inside this try and ends the writing with false.
                    bos.write(lines.get(i).getBytes());
                    bos.write("\n".getBytes());
                } catch(Exception e) {
                    try {
                        // Close failures are ignored because the method already reports false; the
                        // finally block below still runs afterwards.
                        bos.close();
                    } catch(IOException closeException) {
                    }
                    return false;
                }
            }
            // Flushing here lets a failure on the last buffered bytes reach the catch and return
            // false; the close in finally also flushes, but any error there is swallowed.
            bos.flush();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // bos stays null when no file path was produced or the FileOutputStream constructor
            // threw.
            if(bos != null) {
                try {
                    bos.close();
                } catch(IOException e) {
                }
            }
        }
    }

    /**
     * Matching is exact and case-sensitive, and a null name throws NullPointerException from the
     * String switch. "None" gives a plain GlFilter, and any unknown name falls to DefaultFilter.
     * Several names share one class and differ only in the integer variant passed, e.g. Collapse,
     * Warp and GlitchDisplace are MultiWarpTransition 0, 1 and 2.
     */
    public static GlFilter createTransition(String transition, Context context){
        GlFilter filter = null;
        switch (transition) {
            case "None":
                filter = new GlFilter();
                break;
            case "Mosaic":
                filter = new RotatingTileTransition(context);
                break;
            case "Water":
                filter = new WaterTransition(context);
                break;
            case "Perlin":
                filter = new PerlinTransition(context);
                break;
            case "Morph":
                filter = new DisplacementTransition(context);
                break;
            case "LinearBlur":
                filter = new LinearBlurTransition(context);
                break;
            case "Dots":
                filter = new DotsTransition(context);
                break;
            case "CrossZoom":
                filter = new DirectionalWarpTransition(context);
                break;
            case "Cube":
                filter = new CubeTransition(context);
                break;
            case "GridFlip":
                filter = new GridFlipTransition(context);
                break;
            case "Collapse":
                filter = new MultiWarpTransition(context, 0);
                break;
            case "Warp":
                filter = new MultiWarpTransition(context, 1);
                break;
            case "GlitchDisplace":
                filter = new MultiWarpTransition(context, 2);
                break;
            // TransitionShader variants are not numbered in case order: ColourDistance 0,
            // DirectionalDown 1, DirectionalLeft 2, DirectionalRight 3, DirectionalUp 4, Dreamy 5,
            // Radial 6.
            case "DirectionalUp": // up
                filter = new TransitionShader(context, 4);
                break;
            case "DirectionalDown": // down
                filter = new TransitionShader(context, 1);
                break;
            case "DirectionalLeft": // left
                filter = new TransitionShader(context, 2);
                break;
            case "DirectionalRight": // right
                filter = new TransitionShader(context, 3);
                break;
            case "Dreamy":
                filter = new TransitionShader(context, 5);
                break;
            case "ColorPhase":
                // ColorPhase and FadeColor share FadeColorTransition, with variants 0 and 1.
                filter = new FadeColorTransition(context, 0);
                break;
            case "FadeColor":
                filter = new FadeColorTransition(context, 1);
                break;
            case "ColourDistance":
                filter = new TransitionShader(context, 0);
                break;
            case "Radial":
                filter = new TransitionShader(context, 6);
                break;

            // WipeTransition variants are WipeLeft 0, WipeRight 1 and WipeUp 2, while WipeDown
            // uses its own WipeDownTransition class.
            case "WipeUp":
                filter = new WipeTransition(context, 2);
                break;
            case "WipeDown":
                filter = new WipeDownTransition(context);
                break;
            case "WipeLeft":
                filter = new WipeTransition(context, 0);
                break;
            case "WipeRight":
                filter = new WipeTransition(context, 1);
                break;
            default:
                filter = new DefaultFilter(context);
                break;
        }
        return filter;
    }

    /**
     * Named adjustments get dedicated classes, and every other name, including unknown ones,
     * becomes a LookupFilter. "Beauty" is a DefaultFilter here, not a lookup.
     */
    public static GlFilter createFilter(String effect, Context context){
        GlFilter filter = null;
        switch (effect) {
            case "None":
                filter = new GlFilter();
                break;

            case "Beauty":
                filter = new DefaultFilter(context);
                break;


            // ToneFilter variant 1 is Sepia and 0 is Monochrome.
            case "Sepia":
                filter = new ToneFilter(1);
                break;
            case "Monochrome":
                filter = new ToneFilter(0);
                break;

            case "NeuralNet":
                filter = new NeuralNetFilter();
                break;
            case "Sharpen":
                // SharpenFilter serves both Sharpen (3) and Bilateral (0), so the integer alone
                // selects the behaviour.
                filter = new SharpenFilter(3);
                break;
            case "BlackWhite":
                filter = new BlackWhiteFilter();
                break;
            case "Vignette":
                filter = new ExposureAdjuster(0);
                break;
            case "Bilateral":
                filter = new SharpenFilter(0);
                break;
            case "Haze":
                filter = new HazeFilter(0);
                break;
            case "Invert":
                filter = new InvertFilter();
                break;

            default:
                // For example, "Pink" maps to the asset "filter_fennen", while an unmatched name
                // such as "Foo" gets the default "filter_white".
                filter = new LookupFilter(context, getFilterAssetName(effect));
                break;
        }
        return filter;
    }

    /**
     * Keys must match exactly as written, including "Psychedlic" and "Soul out" with its space.
     * Names shared with createTransition, such as "Mosaic", produce different classes here, so
     * callers must use the right factory. "NeuralNet" yields NeuralNetFilter in both this and
     * createFilter, and unknown names fall to DefaultFilter.
     */
    public static GlFilter createEffect(String effect, Context context){
        GlFilter filter = null;
        switch (effect) {
            case "None":
                filter = new GlFilter();
                break;

            case "Colorize":
                // ShaderEffectFilter variants are Artifact 0, Colorize 1, HotLine 2 and Snowy2 3.
                filter = new ShaderEffectFilter(1);
                break;
            case "HotLine":
                filter = new ShaderEffectFilter(2);
                break;
            case "Snowy2":
                filter = new ShaderEffectFilter(3);
                break;
            case "Artifact":
                filter = new ShaderEffectFilter(0);
                break;
            case "Ascii":
                filter = new AsciiFilter();
                break;
            case "Sobel":
                filter = new SobelFilter();
                break;
            case "Plaza":
                filter = new PlazaFilter();
                break;
            case "Solarize":
                filter = new SolarizeFilter();
                break;
            case "Snowy":
                filter = new SnowEffect(2);
                break;
            case "Money":
                filter = new SnowEffect(0);
                break;
            case "Psychedlic":
                filter = new PsychedelicFilter();
                break;
            case "Interference":
                filter = new GlitchEffect();
                break;
            case "Spectrum":
                filter = new SpectrumFilter();
                break;
            case "Circles":
                filter = new BokehCircleEffect();
                break;
            case "BadTv1":
                // ShaderFilter from the filter package takes variant 2 here, 1 for Mosaic and 0
                // for Lego; BadTv2 and BadTv3 instead use BadTvFilter 0 and 1.
                filter = new ShaderFilter(2);
                break;
            case "BadTv2":
                filter = new BadTvFilter(0);
                break;
            case "BadTv3":
                filter = new BadTvFilter(1);
                break;

            case "Cartoon":
                filter = new CartoonFilter();
                break;
            case "NeuralNet":
                filter = new NeuralNetFilter();
                break;
            case "Mosaic":
                filter = new ShaderFilter(1);
                break;
            case "Lego":
                filter = new ShaderFilter(0);
                break;

            // StylizeFilter variants are Kuwahara 0, Sketch 1 and Pixel 2, though Pixel's case
            // sits after the Colorblind ones.
            case "Sketch":
                filter = new StylizeFilter(context, 1);
                break;
            case "Kuwahara":
                filter = new StylizeFilter(context, 0);
                break;

            case "Colorblind":
                // ColorblindFilter serves both Colorblind (0) and RGBGradient (1).
                filter = new ColorblindFilter(context, 0);
                break;
            case "RGBGradient":
                filter = new ColorblindFilter(context, 1);
                break;
            case "Pixel":
                filter = new StylizeFilter(context, 2);
                break;

            case "Emboss":
                filter = new EmbossFilter(context);
                break;
            case "CGA":
                filter = new CgaFilter();
                break;

            case "Notebook":
                filter = new NotebookFilter(context);
                break;

            case "Sphere":
                filter = new SphereFilter();
                break;
            case "Bulge":
                filter = new BulgeFilter();
                break;

            case "Illusion":
                filter = new IllusionFilter(context);
                break;
            case "Soul out":
                filter = new SoulOutFilter(context);
                break;
            case "Lightning":
                filter = new LightningFilter(context);
                break;
            case "Quarter":
                filter = new QuarterFilter(context);
                break;
            case "Shake":
                // ZoomShakeFilter variant 1 is Shake and 0 is Zoom.
                filter = new ZoomShakeFilter(context, 1);
                break;
            case "Zoom":
                filter = new ZoomShakeFilter(context, 0);
                break;
            case "Glitch":
                filter = new GlitchFilter(context);
                break;

            default:
                filter = new DefaultFilter(context);
                break;
        }
        return filter;
    }

    /**
     * Despite the parameter name, this receives colour-filter names from createFilter's default
     * branch. Any unlisted name keeps the initial "filter_white", so the explicit "Whitening" case
     * returns the same value as the fallback.
     */
    public static final String getFilterAssetName(String transition){
        String name = "filter_white";
        switch (transition){
            case "Beautiful":
                name = "filter_weimei";
                break;
            case "Cool":
                name = "filter_qingliang";
                break;
            case "Fresh":
                name = "filter_qingxin";
                break;
            case "Japanese":
                name = "filter_rixi";
                break;
            case "Nostalgic":
                name = "filter_huaijiu";
                break;
            case "Pink":
                name = "filter_fennen";
                break;
            case "Blues":
                name = "filter_landiao";
                break;
            case "Romantic":
                name = "filter_langman";
                break;
            case "Whitening":
                name = "filter_white";
                break;
        }
        return name;
    }

    // callWithClearedIdentity and subscribeWithName (ads SDK internals) moved to app/dispatch/AdInternalUtils.

    /**
     * Concatenates byte arrays in order.
     *
     * @throws GeneralSecurityException when the total length of the arrays exceed Integer.MAX_VALUE
     */
    public static byte[] concatBytes(final byte[]... chunks) throws GeneralSecurityException {
        // The test is the rearranged form of totalLen + c.length > Integer.MAX_VALUE, so the sum
        // is checked without overflowing. For example, totalLen = MAX_VALUE - 2 and a chunk of 3
        // gives MAX_VALUE - 2 > MAX_VALUE - 3, which throws. With no chunks an empty array is
        // returned, and a null chunk throws NullPointerException.
        int totalLen = 0;
        for (byte[] c : chunks) {
            if (totalLen > Integer.MAX_VALUE - c.length) {
                throw new GeneralSecurityException("exceeded size limit");
            }
            totalLen += c.length;
        }
        byte[] output = new byte[totalLen];
        int offset = 0;
        for (byte[] c : chunks) {
            // Each chunk is copied at the running offset, so the output holds the chunks back to
            // back in argument order.
            System.arraycopy(c, /* srcPos= */ 0, output, offset, c.length);
            offset += c.length;
        }
        return output;
    }

    /**
     * Computes the XOR of two buffers.
     *
     * @param x first buffer
     * @param offset0 initial offset in the first buffer
     * @param y second buffer
     * @param offset1 initial offset in the second buffer
     * @param len length of the data to XOR (in bytes)
     * @return xor{x[offset0 + i], y[offset1 + i] for i in 0, ..., len}
     */
    public static final byte[] xorBytesAt(byte[] x, int offset0, byte[] y, int offset1, int len) {
        // The bounds are compared by subtraction to avoid overflow in offset + len. For example,
        // with x.length 16 and len 8, offset0 9 fails (8 < 9), while offset0 8 passes and reads
        // x[8..15].
        if (x.length - len < offset0 || y.length - len < offset1) {
            throw new IllegalArgumentException(
                    "That combination of buffers, offsets and length to xor result in"
                            + " out-of-bond accesses.");
        }
        // A fresh array is returned and neither input is modified; a len of 0 gives an empty
        // array.
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = (byte) (x[i + offset0] ^ y[i + offset1]);
        }
        return result;
    }

    /**
     * Computes the XOR of two buffers.
     *
     * @param output ByteBuffer where the output should be written to
     * @param x first ByteBuffer
     * @param y second ByteBuffer
     * @param len length of the data to XOR (in bytes)
     */
    public static final void xorBuffers(
            ByteBuffer output, ByteBuffer x, ByteBuffer y, int len) {
        // Relative get and put advance the positions of all three buffers by len, so callers see
        // them moved afterwards. Bytes beyond len are left untouched, and a negative len is
        // rejected.
        if (len < 0 || x.remaining() < len || y.remaining() < len || output.remaining() < len) {
            throw new IllegalArgumentException(
                    "That combination of buffers, offsets and length to xor result in"
                            + " out-of-bond accesses.");
        }
        for (int i = 0; i < len; i++) {
            // Java evaluates x.get() before y.get(), so each pair reads one byte from each buffer
            // at matching steps.
            output.put((byte) (x.get() ^ y.get()));
        }
    }

    /**
     * Computes the XOR of two buffers.
     *
     * @param x first buffer
     * @param y second buffer
     * @return xor{x[i] ^ y[i] for i in 0, ..., x.size}
     */
    public static final byte[] xorBytes(byte[] x, byte[] y) {
        // With equal lengths and zero offsets, xorBytesAt's range check always passes and every
        // byte is XORed.
        if (x.length != y.length) {
            throw new IllegalArgumentException("The lengths of x and y should match.");
        }
        return xorBytesAt(x, 0, y, 0, x.length);
    }

    public static float lerp(float a, float b, float f)
    {
        // f = 0 gives exactly a and f = 1 gives exactly b, while values outside 0..1 extrapolate.
        // For example, a = 10, b = 20, f = 0.25 gives 7.5 + 5 = 12.5.
        return (a * (1.0f - f)) + (b * f);
    }
}
