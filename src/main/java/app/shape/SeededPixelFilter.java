/*
 * Pixel filter that accepts every format and position and replaces each pixel with
 * BitmapCanvasUtils.seededPixel, computed from its two integer arguments and the seed fixed at
 * construction.
 */
package app.shape;

import lib.image.bitmap.BitmapCanvasUtils;
import lib.image.bitmap.LBitmapCodec;

class SeededPixelFilter implements BitmapCanvasUtils.PixelFilter {

    final BitmapFilterHost owner;
    final long seed;

    SeededPixelFilter(final BitmapFilterHost owner, final long n) {
        this.owner = owner;
        this.seed = n;
    }

    @Override
    public boolean accept(final LBitmapCodec.ImageFormat imageFormat, final int n, final int n2) {
        return true;
    }

    @Override
    public int mapPixel(final int n, final int n2) {
        return BitmapCanvasUtils.seededPixel(n, n2, this.seed);
    }
}
