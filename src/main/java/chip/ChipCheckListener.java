package chip;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

/**
 * Companion listener that calls {@link Chip#b(Chip, CompoundButton, boolean)}
 * on behalf of {@link Chip}.
 */
public final class ChipCheckListener implements CompoundButton.OnCheckedChangeListener {

  /**
   * The listener keeps a strong reference to the chip it was created for.
   */
  public final Chip chip;

  public ChipCheckListener(Chip chip) {
    this.chip = chip;
  }

  /**
   * Forwards every check change, together with that chip, to Chip.b.
   */
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    Chip.b(this.chip, buttonView, isChecked);
  }

}
