/*
 * Lets a row act as a Checkable while the checked state actually lives in one child view found by
 * id. Each call looks that child up again, so the id can be set or changed at any time after
 * construction.
 */
package lib.widget;

import android.content.Context;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * LinearLayout which implements Checkable
 * delegating to the child view with the specified id.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable  {
    /**
     * Id of the child that holds the state. 0 means none: isChecked then reports false, and
     * setChecked and toggle do nothing.
     */
    private int checkableId;

    public CheckableLinearLayout(Context context) {
        super(context);
        checkableId = 0;
    }

    @Override
    public boolean isChecked() {
        if (checkableId == 0) return false;
        // The child with this id must implement Checkable or the cast throws, and a missing child
        // reads as unchecked.
        Checkable checkable = (Checkable) super.findViewById(checkableId);
        return checkable != null && checkable.isChecked();
    }

    public void setCheckableId(int checkableId) {
        this.checkableId = checkableId;
    }

    @Override
    public void setChecked(boolean checked) {
        if (checkableId == 0) return;
        Checkable checkable = (Checkable) super.findViewById(checkableId);
        if (checkable == null) return;
        checkable.setChecked(checked);
    }

    @Override
    public void toggle() {
        if (checkableId == 0) return;
        Checkable checkable = (Checkable) super.findViewById(checkableId);
        if (checkable == null) return;
        checkable.toggle();
    }
}
