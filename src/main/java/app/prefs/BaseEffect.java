package app.prefs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;

import app.shape.EditableItem;
import lib.exception.LException;

/**
 * A filter: its name (the option value) and title (the option label) in a filter list, its
 * settings, and the hooks the editor uses while the filter is open (size, tapped point, guide,
 * buttons).
 */
public abstract class BaseEffect extends ChoicePref.Option {
    private final Context context;
    private final ArrayList<Preference> prefs = new ArrayList<>();
    private final HashMap<String, Object> attributes = new HashMap<>();
    private int[] pickedPoint;
    private boolean finalOutput;

    public BaseEffect(Context context, String name, String title) {
        super(name, title);
        this.context = context;
    }

    /**
     * The context the filter was made with.
     */
    public Context getContext() {
        return context;
    }

    /**
     * The filter's tag, as its list names it.
     */
    public String getName() {
        return value;
    }

    /**
     * The title shown in the filter list.
     */
    public String getTitle() {
        return label;
    }

    /**
     * Adds a setting; apply reads them back by index in the order they were added.
     */
    protected void addPref(Preference pref) {
        prefs.add(pref);
    }

    public Preference getPref(int index) {
        return prefs.get(index);
    }

    public int getPrefCount() {
        return prefs.size();
    }

    /**
     * A new paint that smooths edges and scaled bitmaps, without dithering.
     */
    protected Paint createPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(false);
        paint.setFilterBitmap(true);
        return paint;
    }

    /**
     * Tells the filter the size of the image it is about to work on.
     */
    public void setSize(int width, int height) {
        onSizeChanged(width, height);
    }

    /**
     * Called by setSize; filters whose settings are shown in pixels take the size here.
     */
    protected void onSizeChanged(int width, int height) {
    }

    /**
     * Hands the filter the point the user tapped on the image, in image pixels.
     */
    public void setPickedPoint(int[] point) {
        pickedPoint = point;
    }

    /**
     * The point tapped since the last call, or null when there is no new tap.
     */
    protected int[] getPickedPoint() {
        int[] point = pickedPoint;
        pickedPoint = null;
        return point;
    }

    /**
     * True for a filter that takes a point tapped on the image.
     */
    public boolean usesPickedPoint() {
        return false;
    }

    /**
     * Set for the render whose result replaces the photo, cleared for the previews while editing.
     */
    public void setFinalOutput(boolean finalOutput) {
        this.finalOutput = finalOutput;
    }

    public boolean isFinalOutput() {
        return finalOutput;
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    /**
     * Drops what the filter kept from earlier renders (a tapped point, an applied correction);
     * the settings stay.
     */
    public void reset() {
        onReset();
    }

    /**
     * Called by reset.
     */
    protected void onReset() {
    }

    /**
     * Draws the filtered src into dst (of the same size). preview: a thumbnail, drawn with fixed
     * sample settings. Returns the part of dst that holds the result when that is smaller than
     * dst, else null.
     */
    public abstract Rect apply(Bitmap src, Bitmap dst, boolean preview) throws LException;

    /**
     * The filter's kind flags.
     */
    public abstract int getType();

    /**
     * True when applying the filter with its settings as they are would change the photo.
     */
    public boolean isModified() {
        for (Preference pref : prefs) {
            if (pref.isChanged()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for a filter that moves pixels (a lens or perspective correction).
     */
    public boolean changesGeometry() {
        return false;
    }

    /**
     * A short text telling how to use the filter, or null.
     */
    public String getHint() {
        return null;
    }

    /**
     * The size in pixels of the marker the filter works under, or 0.
     */
    public int getMarkerSize() {
        return 0;
    }

    /**
     * True for a filter whose result the user shapes on the canvas through its guide.
     */
    public boolean isEditable() {
        return false;
    }

    /**
     * The guide the filter shows on the canvas, made with context; null for none.
     */
    public EditableItem getEditableItem(Context context) {
        return null;
    }

    /**
     * Called after the filter's guide was moved on an image of the given size; the filter takes
     * the guide's values into its settings. Returns the editor's refresh flags, 0 when nothing
     * changed.
     */
    public int onItemChanged(int width, int height) {
        return 0;
    }

    /**
     * Moves the guide to the values of the settings.
     */
    public void refreshGuide() {
    }

    /**
     * The number of the filter's own buttons shown while it is open.
     */
    public int getButtonCount() {
        return 0;
    }

    /**
     * The drawable id of a button's icon.
     */
    public int getButtonIcon(int index) {
        return 0;
    }

    public String getButtonText(Context context, int index) {
        return null;
    }

    public boolean isButtonEnabled(int index) {
        return true;
    }

    public boolean isButtonChecked(int index) {
        return false;
    }

    /**
     * Runs a button's action; returns the editor's refresh flags.
     */
    public int onButtonClick(int index) {
        return 0;
    }
}
