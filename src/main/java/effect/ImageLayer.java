/*
 * Draws src into dst and then overlays a second image chosen by URI. The overlay is positioned,
 * scaled, rotated and mirrored by its EXIF orientation and blended at the chosen opacity. The
 * decoded bitmap is cached in a field along with its URI and orientation. setImageUri reloads it
 * only when the URI preference changes, and onReset discards it. Previews skip loading and draw a
 * translucent band instead.
 */
package effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;

import app.prefs.BaseEffect;
import app.prefs.ChoicePref;
import app.prefs.IntRangePref;
import app.prefs.UriPref;
import util.DisplayUtils;
import lib.exception.LException;
import lib.image.bitmap.BitmapCanvasUtils;
import lib.image.bitmap.LBitmapCodec;
import logging.Logger;
import meta.ExifUtils;

class ImageLayer extends BaseEffect {

	/**
	 * Reused for every overlay and reset before each transform is built.
	 */
	private final Matrix matrix = new Matrix();
	private final Paint paint;
	/**
	 * URI of the bitmap now cached, or the empty file URI when nothing is loaded.
	 */
	private Uri imageUri;
	/**
	 * EXIF orientation of the cached image. loadImage sets it, and both the size callback and
	 * apply read it.
	 */
	private int orientation;
	/**
	 * Decoded overlay owned by this effect, recycled when the URI changes or the effect resets.
	 */
	private Bitmap bitmap;

	public ImageLayer(Context context, String preferenceKey, String title) {
		super(context, preferenceKey, title);
		addPref(new UriPref("ImageUri", DisplayUtils.getString(context, 506), Uri.parse("file://")));
		addPref(new IntRangePref("PositionX", String.format("%s (X)", DisplayUtils.getString(context, 117)), -500, 500, 0));
		addPref(new IntRangePref("PositionY", String.format("%s (Y)", DisplayUtils.getString(context, 117)), -500, 500, 0));
		addPref(new IntRangePref("Opacity", DisplayUtils.getString(context, 103), 0, 255, 255));
		ChoicePref.Option fit = new ChoicePref.Option("Fit", DisplayUtils.getString(context, 132));
		ChoicePref.Option fill = new ChoicePref.Option("Fill", DisplayUtils.getString(context, 133));
		ChoicePref.Option stretch = new ChoicePref.Option("Stretch", DisplayUtils.getString(context, 134));
		addPref(new ChoicePref("ScaleMode", DisplayUtils.getString(context, 131), new ChoicePref.Option[]{fit, fill, stretch}, 0));
		paint = createPaint();
		imageUri = Uri.parse("file://");
		bitmap = null;
	}

	/**
	 * Orientation is read first because the size callback needs it. When isRotated90 is true,
	 * width and height are swapped before computeSize bounds them. accept returns true for every
	 * format and size.
	 */
	private void loadImage(final Uri imageUri, final int maxWidth, final int maxHeight) throws LException {
		orientation = ExifUtils.readOrientation(getContext(), imageUri);
		bitmap = BitmapCanvasUtils.loadBitmap(getContext(), imageUri, Bitmap.Config.ARGB_8888, false, new BitmapCanvasUtils.Options() {
			@Override
			public boolean accept(LBitmapCodec.ImageFormat fmt, int width, int height) {
				return true;
			}

			@Override
			public int computeSize(int imageWidth, int imageHeight) {
				if (ExifUtils.isRotated90(orientation)) {
					return BitmapCanvasUtils.computeSize(imageHeight, imageWidth, maxWidth, maxHeight);
				} else {
					return BitmapCanvasUtils.computeSize(imageWidth, imageHeight, maxWidth, maxHeight);
				}
			}
		});
	}

	/**
	 * A matching URI keeps the cached bitmap. Otherwise the field is cleared before recycling and
	 * loading. If loadImage throws, the field stays empty, so the next call tries again rather
	 * than matching a URI whose bitmap never loaded.
	 */
	private void setImageUri(Uri imageUri, int maxWidth, int maxHeight) throws LException {
		if (imageUri.equals(this.imageUri)) {
			return;
		}
		this.imageUri = Uri.parse("file://");
		if (bitmap != null) {
			BitmapCanvasUtils.recycle(bitmap);
			bitmap = null;
		}
		// The empty file URI means no overlay: the old bitmap is already gone and nothing new is
		// loaded.
		if ("file://".equals(imageUri.toString())) {
			return;
		}
		loadImage(imageUri, maxWidth, maxHeight);
		this.imageUri = imageUri;
	}

	@Override
	protected void onReset() {
		// Clearing the URI along with the bitmap makes the next full apply reload from the
		// preference.
		imageUri = Uri.parse("file://");
		if (bitmap != null) {
			BitmapCanvasUtils.recycle(bitmap);
			bitmap = null;
		}
	}

	@Override
	public Rect apply(Bitmap src, Bitmap dst, boolean preview) throws LException {
		Uri imageUri = ((UriPref) getPref(0)).getValue();
		int x = ((IntRangePref) getPref(1)).getValue();
		int y = ((IntRangePref) getPref(2)).getValue();
		int opacity = ((IntRangePref) getPref(3)).getValue();
		int scaleMode = ((ChoicePref) getPref(4)).getIndex();
		// The canvas is cleared to transparent, then src is drawn at full alpha, so an opacity
		// left on the shared paint by an earlier overlay cannot fade the base.
		Canvas c = new Canvas(dst);
		c.drawColor(0, PorterDuff.Mode.CLEAR);
		paint.setAlpha(255);
		BitmapCanvasUtils.drawBitmap(c, src, 0.0f, 0.0f, paint, false);
		if (preview) {
			// Placeholder band instead of the loaded image
			int masked = dst.getWidth();
			int xp = dst.getHeight();
			// The band covers the middle 60% of the width at full height, from x 160 to 640 on an
			// 800 px target. The paint color is set back to opaque white afterwards.
			paint.setColor(0x802196F3);
			c.drawRect(masked * 0.2f, 0, masked * 0.8f, xp, paint);
			paint.setColor(-1);
		} else {
            int merged = dst.getWidth();
            int threadCount = dst.getHeight();

			try {
				// Load failures are logged and then rethrown, so the caller sees the same
				// exception.
				setImageUri(imageUri, merged, threadCount);
			} catch (LException e) {
				Logger.logException(e);
				throw e;
			}
			if (bitmap != null && !bitmap.isRecycled()) {
	            // Offsets are thousandths of the target size: x 250 on an 800 px width shifts the
	            // overlay 200 px right, and negative values shift it left or up.
	            float yp = x * (float) merged / 1000;
	            float threads = y * (float) threadCount / 1000;
				c.translate(yp, threads);
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				matrix.reset();
	            float scaleX;
	            float scaleY;
	            // Factors are measured against the image's extent after rotation, so a 90-degree
	            // orientation divides the target width by the bitmap height.
	            if (ExifUtils.isRotated90(orientation)) {
					scaleX = (float) merged / height;
					scaleY = (float) threadCount / width;
				} else {
					scaleX = (float) merged / width;
					scaleY = (float) threadCount / height;
				}
				// Index 1 (Fill) takes the larger factor, index 2 (Stretch) keeps both, and any
				// other index, Fit being 0, takes the smaller. A 400x400 bitmap on an 800x600
				// target gives 2 and 1.5, so Fill uses 2, Fit uses 1.5 and Stretch uses 2 by 1.5.
				if (scaleMode == 1) {
	                scaleX = Math.max(scaleX, scaleY);
					scaleY = scaleX;
				} else if (scaleMode != 2) {
	                scaleX = Math.min(scaleX, scaleY);
					scaleY = scaleX;
				}
				// Order matters: the bitmap is rotated about its own center, that center is moved
				// onto the target center, and the result is scaled around the target center. A
				// negative X factor mirrors it for mirrored orientations.
				matrix.postRotate(ExifUtils.getRotationAngle(orientation), width / 2f, height / 2f);
				matrix.postTranslate(merged / 2f - width / 2f, threadCount / 2f - height / 2f);
				matrix.postScale(ExifUtils.isMirrored(orientation) ? -scaleX : scaleX, scaleY, merged / 2f, threadCount / 2f);
				// Opacity affects only the overlay, because the base was already drawn at alpha
				// 255.
				paint.setAlpha(opacity);
				BitmapCanvasUtils.drawBitmapMatrix(c, bitmap, matrix, paint, false);
			}
		}
		BitmapCanvasUtils.releaseCanvas(c);
		return null;
	}

	@Override
	public int getType() {
		return 7;
	}
}
