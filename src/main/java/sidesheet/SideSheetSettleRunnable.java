/*
 * Binds a side sheet behaviour and a state value so a static SideSheetBehavior call on them can
 * run later as a Runnable.
 */
package sidesheet;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetSettleRunnable implements Runnable {

    public final SideSheetBehavior sheet;
    public final int state;

    public SideSheetSettleRunnable(SideSheetBehavior behavior, int state) {
        this.sheet = behavior;
        this.state = state;
    }

    @Override
    public final void run() {
        SideSheetBehavior.F(this.sheet, this.state);
    }
}
