/*
 * Shows two modal pickers and reports the result only on confirmation. The date picker wraps
 * MaterialDatePicker and passes values through a UTC midnight timestamp. The time picker builds an
 * OptionDialog holding a header label and three NumberPickers for hours, minutes and seconds. A
 * shared TimePickerListener keeps the label in step with the pickers. The pickers' values go to
 * the listener only when the button with id 0 is pressed. Months are zero-based both in and out,
 * as in Calendar.
 */
package lib.widget;

import res.ColorRes;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import util.DisplayUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public abstract class PickerDialogs {

    public interface DateSelectedListener {
        void onDateSelected(int year, int month, int dayOfMonth);
    }

    public static void showDatePicker(final AppCompatActivity context, final DateSelectedListener c, int year, int month, int dayOfMonth) {
        // MaterialDatePicker selections are UTC midnights. Building and reading the value in UTC
        // keeps the same calendar day regardless of the device time zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);// 从0开始
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // Clearing the time fields leaves exactly midnight of the chosen day, because getInstance
        // starts from the current moment.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long date = calendar.getTimeInMillis();

        MaterialDatePicker<Long> picker = MaterialDatePicker.Builder.datePicker().setSelection(date)
                .setNegativeButtonText(DisplayUtils.getString(context, 51)).setPositiveButtonText(DisplayUtils.getString(context, 48)).build();
        picker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
            @Override
            public void onPositiveButtonClick(Long selected) {
                // Decodes the picked timestamp in UTC, as it was encoded, so the day does not
                // shift. The month passed on stays zero-based.
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                calendar.setTimeInMillis(selected);
                c.onDateSelected(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            }
        });
        picker.show(context.getSupportFragmentManager(), "datePicker");
    }

    public interface TimeSelectedListener {
        void onTimeSelected(int hourOfDay, int minute, int second);
    }

    public static void showTimePicker(final AppCompatActivity context, final TimeSelectedListener c, int hourOfDay, int minute, int second) {
        // Holds the initial values and is overwritten with the picked ones on confirmation. It is
        // an array so the inner listener can write to it.
        final int[] time = new int[]{hourOfDay, minute, second};

        OptionDialog dialog = new OptionDialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        // Shared by the value listener and the button listener. Index 0 is hours, 1 minutes and 2
        // seconds.
        final NumberPicker[] pickers = new NumberPicker[3];

        int padding = DisplayUtils.dpToPx(context, 8);
        int colorAttr = ColorRes.labelTextColor;

        {
            // Header that shows the formatted time. TimePickerListener rewrites it on every
            // change.
            TextView textView = ViewFactory.createTextView(context, 1);
            textView.setPadding(padding, padding, padding, padding);
            ViewFactory.setTextSize(textView, DisplayUtils.getTitleTextSize(context));
            textView.setTextColor(DisplayUtils.getThemeColor(context, colorAttr));
            layout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            {
                LinearLayout pickerLayout = new LinearLayout(context);
                pickerLayout.setOrientation(LinearLayout.HORIZONTAL);
                pickerLayout.setGravity(Gravity.BOTTOM);
                pickerLayout.setPadding(padding, padding, padding, padding);
                layout.addView(pickerLayout);

                // A single listener serves all three pickers because it reads every picker on each
                // call, whichever one changed.
                NumberPicker.OnValueChangeListener onValueChangeListener = new TimePickerListener(Calendar.getInstance(), pickers, textView, DateFormat.getTimeInstance(DateFormat.MEDIUM, DisplayUtils.getLocale(context)));

                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1F);
                for (int i = 0; i < 3; i++) {
                    LinearLayout itemLayout = new LinearLayout(context);
                    itemLayout.setOrientation(LinearLayout.VERTICAL);
                    // End padding goes on every column but the last, spacing the columns apart
                    // without a trailing gap.
                    itemLayout.setPaddingRelative(0, 0, i + 1 < 3 ? padding : 0, 0);
                    pickerLayout.addView(itemLayout, itemParams);

                    TextView tv = ViewFactory.createTextView(context, 1);
                    tv.setSingleLine(true);
                    tv.setText(DisplayUtils.getString(context, new int[]{183, 184, 185}[i]));
                    itemLayout.addView(tv);

                    NumberPicker picker = ViewFactory.createNumberPicker(context);
                    itemLayout.addView(picker);
                    picker.setOnValueChangedListener(onValueChangeListener);
                    pickers[i] = picker;
                }

                // Ranges are 0..23 for hours and 0..59 for minutes and seconds. They are set
                // before the value so the value falls inside the range.
                for (int i = 0; i < pickers.length; i++) {
                    pickers[i].setMinValue(0);
                    pickers[i].setMaxValue(new int[]{23, 59, 59}[i]);
                    pickers[i].setValue(time[i]);
                }
                // Setting values in code does not fire the change listener, so it is called once
                // by hand to fill the header with the starting time.
                onValueChangeListener.onValueChange(pickers[0], pickers[0].getValue(), pickers[0].getValue());
            }
        }
        dialog.addButton(1, DisplayUtils.getString(context, 51));
        dialog.addButton(0, DisplayUtils.getString(context, 53));
        dialog.setButtonListener(new OptionDialog.ButtonListener() {
            @Override
            public void onButtonClick(OptionDialog d, int which) {
                // Every button closes the dialog; only id 0 reports a time.
                d.dismiss();
                if (which == 0) {
                    // Clearing focus first commits any number still being typed in a picker's text
                    // field, so getValue returns what the user entered.
                    for (int i = 0; i < 3; i++) {
                        pickers[i].clearFocus();
                    }
                    for (int i = 0; i < 3; i++) {
                        time[i] = pickers[i].getValue();
                    }
                    c.onTimeSelected(time[0], time[1], time[2]);
                }
            }
        });
        dialog.setContent(layout);
        dialog.setViewMode(0);
        dialog.show();
    }
}
