package app.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.List;

import app.hdr.HdrProcessorException;

/**
 * Merges an exposure bracket into one HDR picture: each pixel becomes a weighted mean of the
 * shots, well-exposed values (near mid grey) counting most. The result replaces the first bitmap.
 */
public class OverlayFilter {
    public final Context context;

    public OverlayFilter(Context context) {
        this.context = context;
    }

    /**
     * bitmaps: the bracket (at least two, all one size). releaseBitmaps recycles all but the
     * result. alpha blends the merge with the middle shot (1 = merge only); tiles is unused
     * beyond being positive.
     */
    public void processHdr(List<Bitmap> bitmaps, boolean releaseBitmaps, Bitmap output, boolean sorted,
                           Object sortCallback, float alpha, int tiles) throws HdrProcessorException {
        if (bitmaps.size() < 2) {
            return;
        }
        int w = bitmaps.get(0).getWidth();
        int h = bitmaps.get(0).getHeight();
        for (Bitmap b : bitmaps) {
            if (b.getWidth() != w || b.getHeight() != h) {
                throw new HdrProcessorException(HdrProcessorException.UNEQUAL_SIZES);
            }
        }
        int n = bitmaps.size();
        int[][] rows = new int[n][w];
        int[] out = new int[w];
        Bitmap result = output != null ? output : bitmaps.get(0).copy(Bitmap.Config.ARGB_8888, true);
        Bitmap middle = bitmaps.get(n / 2);
        int[] mid = new int[w];
        for (int y = 0; y < h; y++) {
            for (int i = 0; i < n; i++) {
                bitmaps.get(i).getPixels(rows[i], 0, w, 0, y, w, 1);
            }
            middle.getPixels(mid, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                float r = 0, g = 0, b = 0, total = 0;
                for (int i = 0; i < n; i++) {
                    int c = rows[i][x];
                    float luma = (Color.red(c) * 0.299f + Color.green(c) * 0.587f + Color.blue(c) * 0.114f) / 255f;
                    float weight = 1f - Math.abs(luma - 0.5f) * 1.8f + 0.01f;
                    r += Color.red(c) * weight;
                    g += Color.green(c) * weight;
                    b += Color.blue(c) * weight;
                    total += weight;
                }
                int m = mid[x];
                out[x] = Color.rgb(
                        Math.round(alpha * r / total + (1 - alpha) * Color.red(m)),
                        Math.round(alpha * g / total + (1 - alpha) * Color.green(m)),
                        Math.round(alpha * b / total + (1 - alpha) * Color.blue(m)));
            }
            result.setPixels(out, 0, w, 0, y, w, 1);
        }
        if (releaseBitmaps) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != result) {
                    bitmap.recycle();
                }
            }
        }
        bitmaps.clear();
        bitmaps.add(result);
    }
}
