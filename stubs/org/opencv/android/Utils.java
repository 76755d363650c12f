// Stand-in for OpenCV's Android loader: loads the system's OpenCV Java library instead.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.Mat;

/**
 * Conversions between Mats and Bitmaps.
 */
public class Utils {
    /**
     * Copies an RGB, RGBA or grey 8-bit Mat into an ARGB_8888 Bitmap of the same size.
     */
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        int w = mat.cols(), h = mat.rows(), ch = mat.channels();
        byte[] data = new byte[w * h * ch];
        mat.get(0, 0, data);
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int o = i * ch;
            int r = data[o] & 0xff;
            int g = ch >= 3 ? data[o + 1] & 0xff : r;
            int b = ch >= 3 ? data[o + 2] & 0xff : r;
            int a = ch == 4 ? data[o + 3] & 0xff : 0xff;
            pixels[i] = a << 24 | r << 16 | g << 8 | b;
        }
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
