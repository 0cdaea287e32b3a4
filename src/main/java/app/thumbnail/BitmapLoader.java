package app.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.LruCache;

import androidx.documentfile.provider.DocumentFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import lib.exception.LException;
import logging.Logger;
import platform.compat.ContentStreamOpener;

/**
 * Loads bitmaps of uris at the set bitmap size and keeps them in a memory cache.
 */
public class BitmapLoader {

    /**
     * Decodes a uri (content:, file: or a plain path) into a bitmap that fits a size, keeping the
     * thumbnails in a ThumbnailDatabase.
     */
    public static class Decoder {
        /** The thumbnail database holds up to this many bytes of thumbnails. */
        private static final long MAX_DATABASE_SIZE = 16 * 1024 * 1024;
        private byte[] tempStorage;
        private ThumbnailDatabase database;

        /**
         * Sets up the buffer the decoder reads through and opens the thumbnail database.
         */
        public void init(Context context) {
            tempStorage = new byte[16 * 1024];
            database = new ThumbnailDatabase(context, "thumbnails.db");
        }

        /**
         * Once init has opened the database: the thumbnail stored for the uri at width x height
         * while the source's modified time and file size still match it (its checked time is then
         * updated), else the decoded one, which is stored, the table then trimmed to
         * MAX_DATABASE_SIZE bytes.
         */
        public Bitmap decode(Context context, String uri, int width, int height) {
            if (database == null) {
                return decodeImage(context, uri, width, height);
            }
            // Thumbnails made at another size are other rows.
            String key = width + "x" + height + " " + uri;
            Uri parsed = Uri.parse(uri);
            DocumentFile source = parsed.getScheme() == null ? DocumentFile.fromFile(new File(uri))
                    : "file".equals(parsed.getScheme()) ? DocumentFile.fromFile(new File(parsed.getPath()))
                    : DocumentFile.fromSingleUri(context, parsed);
            long modifiedTime = source.lastModified();
            long fileSize = source.length();
            ThumbnailRecord record = database.findByUri(key);
            if (record != null && record.modifiedTime == modifiedTime && record.fileSize == fileSize) {
                database.updateCheckedTime(record, System.currentTimeMillis());
                byte[] data = database.loadData(record);
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            Bitmap bitmap = decodeImage(context, uri, width, height);
            if (bitmap != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                record = new ThumbnailRecord();
                record.uri = key;
                record.data = out.toByteArray();
                record.size = record.data.length;
                record.checkedTime = System.currentTimeMillis();
                record.modifiedTime = modifiedTime;
                record.fileSize = fileSize;
                database.saveRecord(record);
                long excess = database.getTotalSize() - MAX_DATABASE_SIZE;
                if (excess > 0) {
                    database.trimToSize(excess);
                }
            }
            return bitmap;
        }

        /**
         * The image of the uri scaled to fit width x height, keeping its aspect ratio; null when it
         * can't be read or decoded.
         */
        private Bitmap decodeImage(Context context, String uri, int width, int height) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream in = open(context, uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                if (options.outWidth <= 0 || options.outHeight <= 0) {
                    Logger.warn(this, "decode: not an image: " + uri);
                    return null;
                }
                int sample = 1;
                while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
                options.inTempStorage = tempStorage;
                Bitmap bitmap;
                try (InputStream in = open(context, uri)) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }
                if (bitmap == null) {
                    return null;
                }
                float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
                if (scale >= 1.0f) {
                    return bitmap;
                }
                int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
                int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                return scaled;
            } catch (IOException | RuntimeException e) {
                Logger.error(e);
                return null;
            }
        }

        /**
         * Drops the buffer and closes the thumbnail database.
         */
        public void release() {
            tempStorage = null;
            if (database != null) {
                database.close();
                database = null;
            }
        }

        private static InputStream open(Context context, String uri) throws LException {
            Uri parsed = Uri.parse(uri);
            if (parsed.getScheme() == null) {
                return ContentStreamOpener.openFileInputStream(uri);
            }
            return ContentStreamOpener.openInputStream(context, parsed);
        }
    }

    protected final Decoder decoder = new Decoder();
    private final Context context;
    private final float scale;
    private final LruCache<String, Bitmap> cache;
    private int bitmapWidth = 1;
    private int bitmapHeight = 1;

    /**
     * The loader decodes at the bitmap size times scale; its cache holds up to an eighth of the
     * heap.
     */
    public BitmapLoader(Context context, float scale) {
        this.context = context.getApplicationContext();
        this.scale = scale;
        int maxBytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * The cached bitmap of the uri, or else the one loadBitmap gives, which is then cached; null
     * when it can't be loaded.
     */
    public Bitmap getBitmap(String uri) {
        Bitmap bitmap = cache.get(uri);
        if (bitmap == null) {
            bitmap = loadBitmap(uri);
            if (bitmap != null) {
                cache.put(uri, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Decodes the uri at the bitmap size times scale.
     */
    public Bitmap loadBitmap(String uri) {
        return decoder.decode(context,
                uri,
                Math.max(1, Math.round(bitmapWidth * scale)),
                Math.max(1, Math.round(bitmapHeight * scale)));
    }

    /**
     * Sets the size the bitmaps are loaded at.
     */
    public void setBitmapSize(int width, int height) {
        bitmapWidth = width;
        bitmapHeight = height;
    }

    /**
     * Drops every cached bitmap.
     */
    public void clearCache() {
        cache.evictAll();
    }

    /**
     * Drops the cache; the loader is not used afterwards.
     */
    public void release() {
        clearCache();
    }
}
