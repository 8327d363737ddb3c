/* Stand-in for Android-PickerView (com.bigkoo.pickerview): date/time picker of year..second wheels; the library is not served, see README. */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * type[0..5] shows the year, month, day, hour, minute and second wheels. All start at the current
 * time; fields without a wheel keep the current time's value. Years run 1900..2100, and the day
 * wheel follows the chosen year and month. Confirm reports the date (milliseconds 0) and a null
 * view.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};

    private final OnTimeSelectListener listener;
    private final Calendar time = Calendar.getInstance();
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type) {
        super(context);
        this.listener = listener;
        time.set(Calendar.MILLISECOND, 0);
        int[][] ranges = {{1900, 2100}, {1, 12}, {1, time.getActualMaximum(Calendar.DAY_OF_MONTH)},
                {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < FIELDS.length; i++) {
            if (!type[i]) {
                continue;
            }
            int field = i;
            int value = time.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
            NumberPicker wheel = addWheel(ranges[i][0], ranges[i][1], value);
            wheel.setFormatter(v -> (field < 3 ? v : String.format("%02d", v)) + UNITS[field]);
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> onWheelChanged(field, newVal));
            wheels[i] = wheel;
        }
    }

    private void onWheelChanged(int index, int value) {
        if (FIELDS[index] == Calendar.YEAR || FIELDS[index] == Calendar.MONTH) {
            int day = time.get(Calendar.DAY_OF_MONTH);
            time.set(Calendar.DAY_OF_MONTH, 1);
            time.set(FIELDS[index], FIELDS[index] == Calendar.MONTH ? value - 1 : value);
            int maxDay = time.getActualMaximum(Calendar.DAY_OF_MONTH);
            time.set(Calendar.DAY_OF_MONTH, Math.min(day, maxDay));
            if (wheels[2] != null) {
                wheels[2].setMaxValue(maxDay);
                wheels[2].setValue(time.get(Calendar.DAY_OF_MONTH));
            }
        } else {
            time.set(FIELDS[index], value);
        }
    }

    @Override
    protected void onSubmit() {
        // The view is always null here; the library passes the clicked confirm view.
        listener.onTimeSelect(time.getTime(), null);
    }
}
