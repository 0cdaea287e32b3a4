/*
 * Loads thumbnail bitmaps at a target width and height through the inherited decoder, which is
 * initialized with the application context on the first load only. Changing the target size clears
 * the cache, so bitmaps decoded at the old size are not served again.
 */
package app.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;

import app.compat.SizeLimiter;
import logging.Logger;

public class ThumbnailBitmapLoader extends BitmapLoader {
	private boolean initialized = false;
	private final SizeLimiter.Lock tracker = new SizeLimiter.Lock();
	private final Context appContext;
	private int width, height;
	public ThumbnailBitmapLoader(Context context, int w, int h) {
		super(context, 1.0f);
		// Only the application context is kept, and it is what both decoder.init and
		// decoder.decode receive.
		appContext = context.getApplicationContext();
		this.width = w;
		this.height = h;
	}
	@Override
	public void release() {
		super.release();
		tracker.release();
		decoder.release();
	}
	
	@Override
	public Bitmap loadBitmap(String uri) {
		// Init is deferred to the first loadBitmap call instead of the constructor.
		if (!initialized) {
			initialized = true;
			decoder.init(appContext);
		}
		Bitmap thumb = decoder.decode(appContext, uri, width, height);
		return thumb;
	}
	
	@Override
	public void setBitmapSize(int width, int height) {
		super.setBitmapSize(width, height);
		// The cache is cleared only on a real change: 96x96 to 96x96 keeps it, 96x96 to 128x96
		// clears it.
		if (width != this.width || height != this.height) {
			Logger.debug(this, "setBitmapSize: " + this.width + "x" + this.height + " -> " + width + "x" + height);
			this.width = width;
			this.height = height;
			clearCache();
		}
	}
}
