/* Stand-in for Android-PickerView (com.bigkoo.pickerview): one-wheel options picker; the library is not served, see README. */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/** The wheel shows each option's toString(); confirm reports (index, 0, 0, null). */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private NumberPicker wheel;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setPicker(List<T> optionsItems) {
        String[] labels = new String[optionsItems.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(optionsItems.get(i));
        }
        wheel = addWheel(0, labels.length - 1, 0);
        wheel.setDisplayedValues(labels);
        wheel.setWrapSelectorWheel(false);
    }

    @Override
    protected void onSubmit() {
        // The view is always null here; the library passes the clicked confirm view.
        listener.onOptionsSelect(wheel == null ? 0 : wheel.getValue(), 0, 0, null);
    }
}
