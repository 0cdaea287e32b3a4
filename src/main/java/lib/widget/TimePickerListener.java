/*
 * Keeps the time label in step with three NumberPickers. On any change it reads hours, minutes and
 * seconds from pickers 0 to 2 into a shared Calendar, zeroes the milliseconds and formats the
 * result. The date fields keep whatever the Calendar already held.
 */
package lib.widget;

import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;

class TimePickerListener implements NumberPicker.OnValueChangeListener {
    final Calendar calendar;
    final NumberPicker[] pickers;
    final TextView timeLabel;
    final DateFormat timeFormat;

    TimePickerListener(Calendar calendar, NumberPicker[] pickers, TextView timeLabel, DateFormat timeFormat) {
        this.calendar = calendar;
        this.pickers = pickers;
        this.timeLabel = timeLabel;
        this.timeFormat = timeFormat;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // The picker and value arguments are ignored; all three pickers are read each time, so the
        // label never mixes old and new values.
        this.calendar.set(Calendar.HOUR_OF_DAY, this.pickers[0].getValue());
        this.calendar.set(Calendar.MINUTE, this.pickers[1].getValue());
        this.calendar.set(Calendar.SECOND, this.pickers[2].getValue());
        this.calendar.set(Calendar.MILLISECOND, 0);
        this.timeLabel.setText(this.timeFormat.format(this.calendar.getTime()));
    }
}
