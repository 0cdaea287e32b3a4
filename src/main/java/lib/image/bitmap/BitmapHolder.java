package lib.image.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Owns one bitmap at a time: a new one replaces (and recycles) the old one.
 */
public class BitmapHolder {
    private Bitmap bitmap;

    public BitmapHolder(Context context) {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        if (this.bitmap != bitmap) {
            release();
        }
        this.bitmap = bitmap;
    }

    /**
     * true while it holds a bitmap that is not recycled.
     */
    public boolean hasBitmap() {
        return bitmap != null && !bitmap.isRecycled();
    }

    public int getWidth() {
        return hasBitmap() ? bitmap.getWidth() : 0;
    }

    public int getHeight() {
        return hasBitmap() ? bitmap.getHeight() : 0;
    }

    /**
     * Recycles the bitmap and holds none.
     */
    public void release() {
        bitmap = BitmapCanvasUtils.recycle(bitmap);
    }
}
