package app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.shape.PlaceholderValues;
import lib.widget.ColorPicker;

/**
 * The editor's canvas: shows the photo fitted and centred in the view, with the canvas items
 * (EditorItems) on it.
 */
public class EditorView extends View {
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix imageMatrix = new Matrix();
    private Bitmap photo;
    private final EditorItems items = new EditorItems(this);
    private final PlaceholderValues placeholders = new PlaceholderValues();
    private ColorPicker eyedropper;

    public EditorView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x42, 0x42, 0x42));
    }

    /**
     * The items on the photo.
     */
    public EditorItems getItems() {
        return items;
    }

    /**
     * The photo's values for the placeholder tags of texts: its name and metadata.
     */
    public PlaceholderValues getPlaceholders() {
        return placeholders;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
        updateMatrix();
        invalidate();
    }

    /**
     * The image to save: an ARGB_8888 copy of the photo with the items drawn on it for export,
     * which the caller owns; null without a photo.
     */
    public Bitmap renderImage() {
        if (photo == null) {
            return null;
        }
        Bitmap image = photo.copy(Bitmap.Config.ARGB_8888, true);
        items.drawItems(new Canvas(image), true);
        return image;
    }

    /**
     * Maps photo pixels to view pixels.
     */
    public Matrix getImageMatrix() {
        return imageMatrix;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        imageMatrix.reset();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (photo == null || w <= 0 || h <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, photo.getWidth(), photo.getHeight());
        RectF dst = new RectF(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        imageMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (photo != null) {
            canvas.drawBitmap(photo, imageMatrix, bitmapPaint);
        }
        items.draw(canvas, imageMatrix);
    }

    /**
     * The picker (hidden by its hide-panel button) takes the colour of the photo pixel that is
     * tapped next, instead of the items taking the tap.
     */
    public void pickColorFor(ColorPicker picker) {
        eyedropper = picker;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (eyedropper != null && photo != null) {
            float[] at = { event.getX(), event.getY() };
            Matrix inverse = new Matrix();
            imageMatrix.invert(inverse);
            inverse.mapPoints(at);
            if (event.getActionMasked() == MotionEvent.ACTION_UP && at[0] >= 0 && at[1] >= 0
                && at[0] < photo.getWidth() && at[1] < photo.getHeight()) {
                ColorPicker picker = eyedropper;
                eyedropper = null;
                picker.setPickerColor(photo.getPixel((int) at[0], (int) at[1]));
            }
            return true;
        }
        return items.onTouchEvent(event, imageMatrix) || super.onTouchEvent(event);
    }
}
