package app.filter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;

import app.prefs.BaseEffect;
import app.prefs.IntRangePref;
import app.prefs.UriPref;
import util.DisplayUtils;
import lib.exception.LException;
import lib.image.bitmap.BitmapCanvasUtils;
import lib.image.bitmap.LBitmapCodec;

/**
 * Lays a picked frame image (one with a transparent window, such as a PNG frame) over the photo,
 * stretched to the photo's size.
 */
class OverlayFrameFilter extends BaseEffect {
    private final Paint paint;
    private final Rect frameRect = new Rect();
    /**
     * Starts equal to the setting's default, so a first render with no frame picked returns early
     * without loading.
     */
    private Uri frameUri = Uri.parse("file://");
    private Bitmap frame;

    public OverlayFrameFilter(Context context, String group, String name) {
        super(context, group, name);
        addPref(new UriPref("ImageUri", DisplayUtils.getString(context, 506), Uri.parse("file://")));
        addPref(new IntRangePref("Opacity", DisplayUtils.getString(context, 103), 0, 255, 255));
        paint = createPaint();
    }

    /**
     * Loads the frame at uri when it differs from the one held, at most the given size.
     */
    private void loadFrame(Uri uri, final int maxWidth, final int maxHeight) throws LException {
        if (uri.equals(frameUri)) {
            return;
        }
        // The key is cleared before decoding, so if loadBitmap throws, the next render tries that
        // URI again instead of treating it as loaded.
        frameUri = Uri.parse("file://");
        frame = BitmapCanvasUtils.recycle(frame);
        if ("file://".equals(uri.toString())) {
            return;
        }
        frame = BitmapCanvasUtils.loadBitmap(getContext(), uri, Bitmap.Config.ARGB_8888, false, new BitmapCanvasUtils.Options() {
            @Override
            public boolean accept(LBitmapCodec.ImageFormat format, int width, int height) {
                return true;
            }

            @Override
            public int computeSize(int width, int height) {
                return BitmapCanvasUtils.computeSize(width, height, maxWidth, maxHeight);
            }
        });
        // Recorded only after the decode has returned.
        frameUri = uri;
    }

    @Override
    protected void onReset() {
        frameUri = Uri.parse("file://");
        frame = BitmapCanvasUtils.recycle(frame);
    }

    @Override
    public Rect apply(Bitmap src, Bitmap dst, boolean preview) throws LException {
        Uri uri = ((UriPref) getPref(0)).getValue();
        int opacity = ((IntRangePref) getPref(1)).getValue();
        int width = dst.getWidth();
        int height = dst.getHeight();
        Canvas canvas = new Canvas(dst);
        // Clearing first keeps the transparent parts of src transparent in dst.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // A previous full render may have left the paint at the frame's opacity.
        paint.setAlpha(255);
        BitmapCanvasUtils.drawBitmap(canvas, src, 0.0f, 0.0f, paint, false);
        if (preview) {
            // A sample frame: a band of a tenth of the shorter side along the edges.
            float band = Math.min(width, height) / 10.0f;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(band);
            paint.setColor(0x802196F3);
            canvas.drawRect(band / 2, band / 2, width - band / 2, height - band / 2, paint);
            // Style and colour go back to a plain fill, since later renders reuse this paint.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFFFFFF);
        } else {
            loadFrame(uri, width, height);
            if (frame != null && !frame.isRecycled()) {
                // The frame is stretched to the full destination whatever its own aspect ratio.
                frameRect.set(0, 0, width, height);
                paint.setAlpha(opacity);
                BitmapCanvasUtils.drawRegion(canvas, frame, null, frameRect, paint, true);
            }
        }
        BitmapCanvasUtils.releaseCanvas(canvas);
        return null;
    }

    @Override
    public int getType() {
        return 6145;
    }
}
