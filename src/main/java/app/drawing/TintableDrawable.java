/*
 * Base for the app's drawables: holds alpha, color filter and intrinsic size for subclasses to
 * read in draw, and turns a tint list into a PorterDuff color filter. Setting a tint, a tint mode
 * or a new state resolves the tint list's color for the current state and replaces the color
 * filter with one built from it, so a tint overrides an earlier setColorFilter.
 */
package app.drawing;

import android.content.res.ColorStateList;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

abstract class TintableDrawable extends Drawable {

    /**
     * -1 is the Drawable value for no intrinsic size; subclasses overwrite these in their
     * constructors.
     */
    protected int intrinsicWidth = -1;
    protected int intrinsicHeight = -1;
    private ColorFilter colorFilter;
    private int alpha = 255;

    private ColorStateList tintList;
    /**
     * SRC_IN keeps the drawn shape's alpha and replaces its color with the tint.
     */
    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    /**
     * Last applied color and mode, so a new filter is built only when one of them differs.
     */
    private boolean tintApplied;
    private int tintColor;
    private PorterDuff.Mode appliedTintMode;

    /**
     * Returns true only when a new filter was installed; with no tint list or a null mode it
     * leaves the current filter as it is and returns false.
     */
    private boolean applyTint(int[] stateSet) {
        if (tintList == null || tintMode == null) {
            return false;
        }
        int color = tintList.getColorForState(stateSet, tintList.getDefaultColor());
        PorterDuff.Mode mode = tintMode;
        if (!tintApplied || color != tintColor || mode != appliedTintMode) {
            setColorFilter(new PorterDuffColorFilter(color, mode));
            tintColor = color;
            appliedTintMode = mode;
            tintApplied = true;
            return true;
        }
        return false;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful() {
        // Stateful when the tint list varies by state, so the framework calls setState as the
        // state changes.
        return (tintList != null && tintList.isStateful()) || super.isStateful();
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }

    @Override
    public boolean setState(int[] stateSet) {
        boolean changed = super.setState(stateSet);
        // Reports a change when either the base class or a new tint filter changed something.
        return applyTint(stateSet) || changed;
    }

    @Override
    public void setTint(int tintColor) {
        setTintList(ColorStateList.valueOf(tintColor));
    }

    @Override
    public void setTintList(ColorStateList tint) {
        tintList = tint;
        applyTint(getState());
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        applyTint(getState());
    }
}
