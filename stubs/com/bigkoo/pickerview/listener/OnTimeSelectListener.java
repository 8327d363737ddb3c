/* Stand-in for Android-PickerView (com.bigkoo.pickerview): called with the chosen date and time; the library is not served, see README. */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
