package lib.image.filter.jni;

import android.graphics.Bitmap;

import logging.Logger;

/**
 * Declarations of native entry points only; the static block below is the sole Java logic in this
 * class.
 */
public class LNativeFilter {
    static {
        // A failed load is only logged, so the class still initializes, and any later call to a
        // native method here throws UnsatisfiedLinkError instead.
        try {
            System.loadLibrary("iudeskimage29");
        } catch (UnsatisfiedLinkError e) {
            Logger.logError(e);
        }
    }

    public static native void resize(Bitmap bitmap, Bitmap out, int i);

    public static native void scale(Bitmap bitmap, Bitmap out);

    public static native void applySketch(Bitmap bitmap, Bitmap out, int i);

    public static native void applyPixelate(Bitmap bitmap, Bitmap out, int i);

    public static native void applyMedian(Bitmap bitmap, Bitmap out, int i);

    public static native void applyDiffuse(Bitmap bitmap, Bitmap out, int i);

    public static native void applyDenoiseSmooth(Bitmap bitmap, Bitmap out, int i, int i2, int i3);

    public static native void applySmartBlur(Bitmap bitmap, Bitmap out, int i, int i2, int i3);

    public static native void getHistogramRGB(Bitmap bitmap, long[] redhistogram, long[] greenhistogram, long[] bluehistogram);

    public static native void getHistogramY(Bitmap bitmap, long[] histogram);

    /**
     * Writes the widths of the fully transparent left, top, right and bottom borders of bitmap
     * into rPadding[0..3].
     */
    public static native void getPadding(Bitmap bitmap, int[] rPadding);

    public static native int hasAlpha(Bitmap bitmap, int maxAlpha);

    public static native void applySobel(Bitmap bitmap, Bitmap out, int i, float f);

    public static native void applySobelColor(Bitmap bitmap, Bitmap out, int i, float f);

    public static native void applyThresholdY(Bitmap bitmap, Bitmap out, int i, int i2, int i3);

    public static native void applyGrayConvolutionMatrix(Bitmap bitmap, Bitmap out, int[] mat, int devider, int bias);

    public static native void applyConvolutionMatrix(Bitmap bitmap, Bitmap out, int[] mat, int devider, int bias);

    public static native void applyUnsharpMask(Bitmap bitmap, Bitmap out, int i, int j, int k);

    public static native void applyFishEye(Bitmap bitmap, Bitmap out, int i, int j, float k, boolean r);

    public static native void applyZoomBlur(Bitmap bitmap, Bitmap out, int i, int j, int k, boolean r);

    /**
     * Shifts the pixels along sine waves i pixels high and j pixels long; r: the final render
     * (full quality) rather than a preview.
     */
    public static native void applyUnderwater(Bitmap bitmap, Bitmap out, int i, int j, boolean r);

    public static native void applyPerspective(Bitmap bitmap, Bitmap out, float[] mat, boolean r);

    public static native void applyFlipX(Bitmap bitmap, Bitmap out);

    public static native void applyFlipY(Bitmap bitmap, Bitmap out);

    public static native void applyVibrance(Bitmap bitmap, Bitmap out, int i, int j);

    /**
     * Whitens the pixels brighter than threshold j (0..100) that carry little colour: their tint
     * is taken away and light added by amount i (0..1).
     */
    public static native void applyWhiten(Bitmap bitmap, Bitmap out, float i, int j);

    public static native void applyOilPaint(Bitmap bitmap, Bitmap out, int i, int j);

    public static native void applyBloom(Bitmap bitmap, Bitmap out, int i, int j, int k);

    public static native void applyLensCorrection(Bitmap bitmap, Bitmap out, float i, float j, boolean k);

    /**
     * Takes the brightest j thousandths of the pixels as white and scales each channel so that
     * they turn neutral, blended with the original by amount i (0..100); k: a preview. Returns
     * false, writing nothing, when there are no such pixels.
     */
    public static native boolean applyWhiteBalance(Bitmap bitmap, Bitmap out, int i, int j, boolean k);

    public static native void applyVignette(Bitmap bitmap, Bitmap out, int i, int j, int k, int l, int m, int which);

    public static native void applyChannelMixer(Bitmap bitmap, Bitmap out, int[] mat);

    public static native void applyColorMapA(Bitmap bitmap, Bitmap out, int[] map);

    public static native void applyColorMapRGB(Bitmap bitmap, Bitmap out, int[] redMap, int[] greenMap, int[] blueMap);

    public static native void applyColorMapY(Bitmap bitmap, Bitmap out, int[] map);

    public static native void applyBlur(Bitmap bitmap, Bitmap out, int i);

    public static native void applyBlurAlpha(Bitmap bitmap, Bitmap out, int i, int[] alphaNeedBlur);

    public static native void applyBlurA8(Bitmap bitmap, Bitmap out, int i, int[] alphaNeedBlur);

    public static native void applyColorMatrix(Bitmap bitmap, Bitmap out, float[] color);

    public static native void applyRedEyeFull(Bitmap bitmap, Bitmap out, int i);

    public static native void applyBlendBacklight(Bitmap bitmap, Bitmap out, int i, int j);

    public static native void applyBlendColor(Bitmap bitmap, Bitmap out, int i, int j);

    public static native void applyColorSplashHue(Bitmap bitmap, Bitmap out, int i, int j, int k, int sharpen, boolean r);

    public static native void applyColorSplashRgb(Bitmap bitmap, Bitmap out, int i, int j, int k);

    /**
     * The synchronized methods hold the LNativeFilter class lock, so cutout, flood fill, the alpha
     * and bitmap store/restore calls, mergeBitmap and getAbiName never run at the same time as one
     * another. The unsynchronized methods take no lock and can run concurrently with these and
     * with each other from different threads.
     */
    public static synchronized native void applyCutout(Bitmap bitmap, Bitmap out, int i, int j, int k, int l);

    /**
     * In place: fills the area joined to (x, y) whose colours lie within tolerance (0..255 per
     * channel) of the colour at (x, y) with color; flags 0 joins pixels by their four sides.
     */
    public static synchronized native void applyFloodFill(Bitmap bitmap, int x, int y, int color, int tolerance, int flags);

    public static synchronized native void applyCutoutFinal(Bitmap bitmap, Bitmap out, String path);

    public static synchronized native void applyCutoutInvertMask(Bitmap bitmap, Bitmap out);

    public static synchronized native boolean storeAlpha(Bitmap alpha, String path);

    public static synchronized native boolean storeAlpha2(Bitmap alpha, String path);

    public static synchronized native boolean restoreAlpha(Bitmap alpha, String path);

    public static synchronized native boolean storeBitmap(Bitmap bitmap, String path);

    public static synchronized native boolean restoreBitmap(Bitmap bitmap, String path);

    public static synchronized native boolean restoreScaledBitmap(Bitmap bitmap, String path);

    public static synchronized native void mergeBitmap(Bitmap bottom, Bitmap top, String path, boolean highquality);

    public static synchronized native String getAbiName();

    public static native void copyPixels(Bitmap bitmap, Bitmap out);
}
