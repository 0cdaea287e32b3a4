package app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

import app.shape.ColorMatrixAdjuster;
import app.shape.EditableItem;
import app.shape.FilterData;
import app.shape.FilterRenderer;
import app.shape.GraphicSettings;
import app.shape.PerspectiveBitmapObject;
import app.shape.PreferenceStore;
import lib.exception.LException;
import logging.Logger;

/**
 * Image objects on the photo: made from a picked image, given a filter and a colour adjustment
 * (drawn from the image each time, so they can be changed again), and saved as the image's
 * address with the filter's and the adjustment's settings.
 */
final class ImageObjects {
    /**
     * Extras (and saved state keys) of an image object: its image's address, its filter
     * (FilterData's text) and its colour adjustment (ColorMatrixAdjuster's parameters).
     */
    static final String KEY_URI = "imageUri";
    static final String KEY_FILTER = "filter";
    static final String KEY_ADJUST = "colorAdjust";

    private ImageObjects() {
    }

    /**
     * Adds an object of the image at uri to the editor, fitted into 60% of the photo and centred,
     * selected; null when the image can't be read.
     */
    static PerspectiveBitmapObject add(EditorView view, Uri uri) {
        Context context = view.getContext();
        Bitmap bitmap = decode(context, uri);
        Bitmap photo = view.getPhoto();
        if (bitmap == null || photo == null) {
            return null;
        }
        PerspectiveBitmapObject image = new PerspectiveBitmapObject(context);
        image.putExtra(KEY_URI, uri.toString());
        image.setBitmap(bitmap);
        float ratio = Math.min(photo.getWidth() * 0.6f / bitmap.getWidth(),
            photo.getHeight() * 0.6f / bitmap.getHeight());
        float width = bitmap.getWidth() * ratio;
        float height = bitmap.getHeight() * ratio;
        float left = (photo.getWidth() - width) / 2f;
        float top = (photo.getHeight() - height) / 2f;
        image.setBounds(left, top, left + width, top + height);
        view.getItems().addItem(image);
        return image;
    }

    /**
     * The image at uri, made small enough for the pixel budget (GraphicSettings); null when it
     * can't be read.
     */
    static Bitmap decode(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while ((long) (options.outWidth / sample) * (options.outHeight / sample) > GraphicSettings.getMaxPixels()) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * The colour adjustment of the image object (the defaults when it has none).
     */
    static ColorMatrixAdjuster getAdjustment(EditableItem image) {
        ColorMatrixAdjuster adjuster = new ColorMatrixAdjuster();
        Object params = image.getExtra(KEY_ADJUST);
        if (params != null) {
            adjuster.parseParams((String) params, false);
        }
        return adjuster;
    }

    /**
     * The filter of the image object (not valid when it has none).
     */
    static FilterData getFilter(EditableItem image) {
        Object text = image.getExtra(KEY_FILTER);
        return new FilterData(text != null ? (String) text : null);
    }

    /**
     * Draws the image object's image again through the renderer with the filter (none when not
     * valid) after the colour adjustment, and shows the result. Throws when the image can't be
     * read or the filter fails; the object then stays as it was.
     */
    static void applyFilter(Context context, PerspectiveBitmapObject image, FilterRenderer renderer,
        FilterData filter, ColorMatrixAdjuster adjuster) {
        Object uri = image.getExtra(KEY_URI);
        Bitmap source = uri != null ? decode(context, Uri.parse((String) uri)) : null;
        if (source == null) {
            throw new LException("The image can't be read: " + uri);
        }
        Bitmap result;
        try {
            result = renderer.process(source, adjuster, filter);
        } catch (LException e) {
            source.recycle();
            throw e;
        }
        if (result != null) {
            source.recycle();
        } else {
            result = source;
        }
        image.putExtra(KEY_FILTER, filter.serialize());
        image.putExtra(KEY_ADJUST, adjuster.toParamString(false));
        image.setBitmap(result);
        image.refresh();
    }

    /**
     * Writes where the image object's image comes from, and its filter and colour adjustment,
     * into its saved state.
     */
    static void writeSource(EditableItem image, PreferenceStore state) {
        for (String key : new String[] { KEY_URI, KEY_FILTER, KEY_ADJUST }) {
            Object value = image.getExtra(key);
            if (value != null) {
                state.putString(key, (String) value);
            }
        }
    }

    /**
     * An image object with the image of the saved state, its filter and colour adjustment applied
     * through the renderer (when there is one); null when the image can't be read.
     */
    static PerspectiveBitmapObject restore(Context context, PreferenceStore state, FilterRenderer renderer) {
        String uri = state.getString(KEY_URI, null);
        Bitmap bitmap = uri != null ? decode(context, Uri.parse(uri)) : null;
        if (bitmap == null) {
            return null;
        }
        PerspectiveBitmapObject image = new PerspectiveBitmapObject(context);
        image.putExtra(KEY_URI, uri);
        image.setBitmap(bitmap);
        FilterData filter = new FilterData(state.getString(KEY_FILTER, null));
        ColorMatrixAdjuster adjuster = new ColorMatrixAdjuster();
        adjuster.parseParams(state.getString(KEY_ADJUST, ""), false);
        if (renderer != null && (filter.isValid() || !adjuster.isDefault())) {
            try {
                applyFilter(context, image, renderer, filter, adjuster);
            } catch (LException e) {
                Logger.logException(e);
            }
        }
        return image;
    }
}
