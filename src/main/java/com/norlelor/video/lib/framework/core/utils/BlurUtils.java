/*
 * Produces a blurred copy of a bitmap by running repeated box-blur passes over its ARGB pixels,
 * then a fractional-radius smoothing pass. Each pass reads rows from one int array and writes them
 * transposed into the other. Running a pass twice with width and height swapped therefore blurs
 * both axes and restores the original layout. The two arrays trade roles on every pass, which is
 * why the final pixels end up back in inPixels. blur crops a region first and sends it through the
 * same steps.
 */
package com.norlelor.video.lib.framework.core.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BlurUtils {
    /**
     * These values are shared by every call. With 5f the integer radius is 5 and the fractional
     * part is 0, so the box window is 11 pixels wide and the triangle passes only transpose, with
     * no blending.
     */
    private static float horizontalRadius = 5f;
    private static float verticalRadius = 5f;
    /**
     * Number of horizontal-plus-vertical box pass pairs; repeating a box blur makes the falloff
     * approach a Gaussian shape.
     */
    private static int iterations = 5;
    
    public static Bitmap boxBlurFilter(Bitmap in) {
        int width = in.getWidth();
        int height = in.getHeight();
        int[] inPixels = new int[width * height];
        int[] outPixels = new int[width * height];
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        in.getPixels(inPixels, 0, width, 0, 0, width, height);
        // Each iteration runs two transposing passes, so when it ends the data is back in inPixels
        // in row order.
        for (int i = 0; i < iterations; i++) {
            boxBlurPass(inPixels, outPixels, width, height, horizontalRadius);
            boxBlurPass(outPixels, inPixels, height, width, verticalRadius);
        }
        triangleBlurPass(inPixels, outPixels, width, height, horizontalRadius);
        triangleBlurPass(outPixels, inPixels, height, width, verticalRadius);
        out.setPixels(inPixels, 0, width, 0, 0, width, height);
        return out;
    }

    private static int clamp(int c, int cmin, int cmax) {
        int res = c;
        if (res < cmin) 
            res = cmin; 
        else if (res > cmax) 
            res = cmax;
        return res;
    }

    // Box blur along rows; the result is written transposed so the next pass blurs the other axis.
    private static void boxBlurPass(int[] inPixels, int[] outPixels, int width, int height, float hRadius) {
        int widthLimit = width-1;
        int radius = (int)hRadius;
        int tableSize = radius * 2 + 1;
        int rowIndex = 0;
        // Quotient table indexed by a channel sum. With radius 5, tableSize is 11 and the largest
        // sum is 255*11 = 2805, which fits in the 2816 entries, so divide[sum] gives the window
        // average without dividing per pixel.
        int divide[] = new int[256 * tableSize];
        for (int i = 0; i < 256 * tableSize; i++)
            divide[i] = i / tableSize;
        for (int y = 0; y < height; y++) {
            int ta = 0, tr = 0, tg = 0, tb = 0;
            // Seeds the running sums with the window centred on x = 0. Clamping repeats the edge
            // pixel for positions left of 0 or past the row end.
            for (int i = -radius; i <= radius; i++) {
                int rgb = inPixels[rowIndex + clamp(i, 0, widthLimit)];
                ta += (rgb >> 24) & 0xff;
                tr += (rgb >> 16) & 0xff;
                tg += (rgb >> 8) & 0xff;
                tb += rgb & 0xff;
            }
            // index starts at y and steps by height, so pixel (x, y) lands at x*height + y, which
            // is row x of the transposed image.
            for (int x = 0, index = y; x < width; x++, index += height) {
                outPixels[index] = divide[ta] << 24 
                                 | divide[tr] << 16 
                                 | divide[tg] << 8 
                                 | divide[tb];
                // Slides the window one pixel right: it adds the pixel entering at x+radius+1 and
                // drops the one leaving at x-radius, both clamped to the row, so each sum always
                // covers 2*radius+1 samples.
                int inIndex = (x+radius+1)>widthLimit ? widthLimit : x+radius+1;
                int outIndex = (x-radius)<0 ? 0 : x-radius;
                int rgbIn = inPixels[rowIndex+inIndex];
                int rgbOut = inPixels[rowIndex+outIndex];
                ta += ((rgbIn >> 24) & 0xff)-((rgbOut>>24)&0xff);
                // Red and green are subtracted while still in place and shifted afterwards. The
                // difference of masked values is an exact multiple of the shift, so the arithmetic
                // shift gives the signed change.
                tr += ((rgbIn & 0xff0000) - (rgbOut & 0xff0000)) >> 16;
                tg += ((rgbIn & 0xff00) - (rgbOut & 0xff00)) >> 8;
                tb += (rgbIn & 0xff) - (rgbOut & 0xff);
            }
            rowIndex += width;
        }
    }

    // Blends each pixel with its two neighbours by the fractional part of the radius; output is transposed.
    private static void triangleBlurPass(int[] inPixels, int[] outPixels, int width, int height, float hRadius) {
        int widthLimit = width-1;
        int radius = (int)hRadius;
        // factor is the fractional part of the radius. For example, 5.5 gives radius 5 and factor
        // 0.5, so each neighbour is weighted 0.5 and the sum is divided by 2*0.5+1 = 2.
        float factor = hRadius-radius;
        float oneplus = 1.0f/(2*factor + 1);
        int rindex = 0;
        for (int y = 0; y < height; y++) {
            int ta = 0, tr = 0, tg = 0, tb = 0;
            // The first and last pixels of each row are copied unchanged because each lacks one
            // neighbour.
            outPixels[y] = inPixels[rindex];
            int index = y + height;
            for (int x = 1; x < widthLimit; x++, index += height) {
                int i = rindex+x;
                int rgb1 = inPixels[i-1];
                int rgb2 = inPixels[i];
                int rgb3 = inPixels[i+1];
                ta = ((rgb2>>24)&0xff)+(int)(factor*(((rgb1>>24)&0xff)+((rgb3>>24)&0xff)));
                tr = ((rgb2>>16)&0xff)+(int)(factor*(((rgb1>>16)&0xff)+((rgb3>>16)&0xff)));
                tg = ((rgb2>>8)&0xff)+(int)(factor*(((rgb1>>8)&0xff)+((rgb3>>8)&0xff)));
                tb = (rgb2&0xff)+(int)(factor*((rgb1&0xff)+(rgb3&0xff)));
                outPixels[index] = ((int)(ta*oneplus)<<24) | ((int)(tr*oneplus)<<16) | ((int)(tg*oneplus)<<8) | ((int)(tb*oneplus));
            }
            outPixels[index] = inPixels[rindex+width-1];
            rindex += width;
        }
    }
    
    /**
     * Draws the source shifted by (-xOffset, -yOffset) onto a width by height canvas, so the
     * region starting at (xOffset, yOffset) becomes the new origin before blurring.
     */
    public static Bitmap blur(Bitmap bitmap, int width, int height, int xOffset, int yOffset) {
        Bitmap realSrc = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(realSrc);
        canvas.drawBitmap(bitmap , -xOffset, -yOffset, null);
        return BlurUtils.boxBlurFilter(realSrc);
    }
}
