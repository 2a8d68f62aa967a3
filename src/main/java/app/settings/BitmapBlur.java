/*
 * Blurs a bitmap's red, green and blue channels with a stack blur: a horizontal pass fills
 * per-channel arrays, then a vertical pass over those arrays writes back into the pixel buffer and
 * keeps each pixel's alpha byte. Each pass slides a window of 2*radius+1 samples with triangle
 * weights, updating running sums instead of re-summing the window. Window slots beyond an edge
 * repeat the edge pixel. The result is the blurred bitmap, or null when radius is below 1.
 */
package app.settings;

import android.graphics.Bitmap;

import java.lang.reflect.Array;

public class BitmapBlur {

    public static Bitmap blur(Bitmap bitmap, int radius, boolean reuseBitmap) {
        // With reuseBitmap the input is blurred in place and must be mutable for setPixels;
        // otherwise a mutable copy is made first, even if the method then returns null.
        Bitmap bitmapCopy = reuseBitmap ? bitmap : bitmap.copy(bitmap.getConfig(), true);

        if (radius < 1) {
            return null;
        }

        int width = bitmapCopy.getWidth();
        int height = bitmapCopy.getHeight();
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];
        bitmapCopy.getPixels(pixels, 0, width, 0, 0, width, height);
        int widthMax = width - 1;
        int heightMax = height - 1;
        // Window width; radius 2 gives 5 samples.
        int div = radius + radius + 1;
        int[] reds = new int[pixelCount];
        int[] greens = new int[pixelCount];
        int[] blues = new int[pixelCount];
        int[] offsets = new int[Math.max(width, height)];
        // Weights run 1..radius+1..1 and sum to (radius+1)^2: radius 2 gives weights 1,2,3,2,1,
        // halfDiv 3 and divSum 9.
        int halfDiv = (div + 1) >> 1;
        int divSum = halfDiv * halfDiv;
        // Lookup table replacing division: a weighted sum is at most 255*divSum, so it always
        // indexes below 256*divSum; with divSum 9, a sum of 1800 maps to 200. The table size grows
        // with the square of the radius.
        int[] divTable = new int[divSum * 256];

        for (int i = 0; i < divTable.length; i++) {
            divTable[i] = i / divSum;
        }

        // Ring buffer of the div RGB samples currently in the window.
        int[][] stack = (int[][]) Array.newInstance(int.class, div, 3);
        int weightBase = radius + 1;
        int yi = 0;
        int yw = 0;

        // Horizontal pass
        for (int y = 0; y < height; y++) {
            int rOutSum = 0;
            int gOutSum = 0;
            int bOutSum = 0;
            int rInSum = 0;
            int gInSum = 0;
            int bInSum = 0;
            int rSum = 0;
            int gSum = 0;
            int bSum = 0;

            for (int i = -radius; i <= radius; i++) {
                // Clamping the x offset to 0..widthMax repeats the first and last pixels of the
                // row for window slots past the edges.
                int pixel = pixels[yi + Math.min(widthMax, Math.max(i, 0))];
                int[] entry = stack[i + radius];
                entry[0] = (pixel & 0xFF0000) >> 16;
                entry[1] = (pixel & 0xFF00) >> 8;
                entry[2] = pixel & 0xFF;
                int weight = weightBase - Math.abs(i);
                rSum += entry[0] * weight;
                gSum += entry[1] * weight;
                bSum += entry[2] * weight;

                // Samples right of center go into the incoming sums; the center and left samples
                // form the outgoing sums.
                if (i > 0) {
                    rInSum += entry[0];
                    gInSum += entry[1];
                    bInSum += entry[2];
                } else {
                    rOutSum += entry[0];
                    gOutSum += entry[1];
                    bOutSum += entry[2];
                }
            }

            int x = 0;
            int stackPointer = radius;

            while (x < width) {
                reds[yi] = divTable[rSum];
                greens[yi] = divTable[gSum];
                blues[yi] = divTable[bSum];
                // Sliding one step lowers every left-side weight by one, which subtracting the
                // outgoing sum does; the oldest sample then leaves the outgoing sum.
                int nextRSum = rSum - rOutSum;
                int nextGSum = gSum - gOutSum;
                int nextBSum = bSum - bOutSum;
                // The slot at stackPointer - radius holds the oldest sample and is overwritten
                // with the pixel entering on the right.
                int[] entry = stack[((stackPointer - radius) + div) % div];
                int nextROutSum = rOutSum - entry[0];
                int nextGOutSum = gOutSum - entry[1];
                int nextBOutSum = bOutSum - entry[2];

                if (y == 0) {
                    // Right-edge offsets are the same for every row, so they are computed on the
                    // first row only and reused.
                    offsets[x] = Math.min(x + weightBase, widthMax);
                }

                int pixel = pixels[yw + offsets[x]];
                entry[0] = (pixel & 0xFF0000) >> 16;
                entry[1] = (pixel & 0xFF00) >> 8;
                entry[2] = pixel & 0xFF;
                int nextRInSum = rInSum + entry[0];
                int nextGInSum = gInSum + entry[1];
                int nextBInSum = bInSum + entry[2];
                // Adding the incoming sum, which now includes the new pixel, raises every
                // right-side weight by one.
                rSum = nextRSum + nextRInSum;
                gSum = nextGSum + nextGInSum;
                bSum = nextBSum + nextBInSum;
                // The sample that becomes the new center moves from the incoming sums to the
                // outgoing sums.
                stackPointer = (stackPointer + 1) % div;
                int[] nextEntry = stack[stackPointer % div];
                rOutSum = nextROutSum + nextEntry[0];
                gOutSum = nextGOutSum + nextEntry[1];
                bOutSum = nextBOutSum + nextEntry[2];
                rInSum = nextRInSum - nextEntry[0];
                gInSum = nextGInSum - nextEntry[1];
                bInSum = nextBInSum - nextEntry[2];
                yi++;
                x++;
            }

            yw += width;
        }

        // Vertical pass
        for (int x = 0; x < width; x++) {
            int yStart = -radius;
            int bSum = 0;
            int bOutSum = 0;
            int rOutSum = 0;
            int rInSum = 0;
            int gOutSum = 0;
            int gInSum = 0;
            int bInSum = 0;
            int rSum = 0;
            int gSum = 0;
            // yp starts above the image; Math.max(0, yp) maps those slots to the first row.
            int yp = yStart * width;

            for (int i = yStart; i <= radius; i++) {
                int index = Math.max(0, yp) + x;
                int[] entry = stack[i + radius];
                entry[0] = reds[index];
                entry[1] = greens[index];
                entry[2] = blues[index];
                int weight = weightBase - Math.abs(i);
                rSum += reds[index] * weight;
                gSum += greens[index] * weight;
                bSum += blues[index] * weight;

                if (i > 0) {
                    rInSum += entry[0];
                    gInSum += entry[1];
                    bInSum += entry[2];
                } else {
                    rOutSum += entry[0];
                    gOutSum += entry[1];
                    bOutSum += entry[2];
                }

                // yp stops advancing at the last row, so for an image shorter than the window the
                // last row repeats: with height 2 and radius 2 the slots read rows 0,0,0,1,1.
                if (i < heightMax) {
                    yp += width;
                }
            }

            int stackPointer = radius;
            int pixelIndex = x;

            for (int y = 0; y < height; y++) {
                // The top byte of the original pixel is kept, and the three channels come from the
                // averaged vertical sums.
                pixels[pixelIndex] = (pixels[pixelIndex] & (-16777216)) | (divTable[rSum] << 16) | (divTable[gSum] << 8) | divTable[bSum];
                int nextRSum = rSum - rOutSum;
                int nextGSum = gSum - gOutSum;
                int nextBSum = bSum - bOutSum;
                int[] entry = stack[((stackPointer - radius) + div) % div];
                int nextROutSum = rOutSum - entry[0];
                int nextGOutSum = gOutSum - entry[1];
                int nextBOutSum = bOutSum - entry[2];

                if (x == 0) {
                    // offsets is reused here as the row start offset of the sample entering below
                    // the window, clamped to the last row and computed on the first column only.
                    offsets[y] = Math.min(y + weightBase, heightMax) * width;
                }

                int index = x + offsets[y];
                entry[0] = reds[index];
                entry[1] = greens[index];
                entry[2] = blues[index];
                int nextRInSum = rInSum + entry[0];
                int nextGInSum = gInSum + entry[1];
                int nextBInSum = bInSum + entry[2];
                rSum = nextRSum + nextRInSum;
                gSum = nextGSum + nextGInSum;
                bSum = nextBSum + nextBInSum;
                stackPointer = (stackPointer + 1) % div;
                int[] nextEntry = stack[stackPointer];
                rOutSum = nextROutSum + nextEntry[0];
                gOutSum = nextGOutSum + nextEntry[1];
                bOutSum = nextBOutSum + nextEntry[2];
                rInSum = nextRInSum - nextEntry[0];
                gInSum = nextGInSum - nextEntry[1];
                bInSum = nextBInSum - nextEntry[2];
                pixelIndex += width;
            }
        }

        bitmapCopy.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmapCopy;
    }
}
