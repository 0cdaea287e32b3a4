/*
 * Binds a side sheet behaviour and a state value into an accessibility command. perform passes
 * both, with the view and arguments, to a static SideSheetBehavior method and returns its boolean.
 */
package sidesheet;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetActionListener implements AccessibilityViewCommand {
    public final SideSheetBehavior sheet;
    public final int state;

    public SideSheetActionListener(SideSheetBehavior behavior, int state) {
        this.sheet = behavior;
        this.state = state;
    }

    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        return SideSheetBehavior.E(this.sheet, this.state, view, arguments);
    }
}
