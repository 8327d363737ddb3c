/* Stand-in for BubbleSeekBar (com.xw.repo): a SeekBar with section labels under the track; the library is not served, see README. */
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.widget.SeekBar;

/**
 * Range and sections come from the layout attributes bsb_min, bsb_max, bsb_progress and
 * bsb_section_count (read by name; defaults 0, 100, 0 and 10); values are whole numbers. Section
 * labels set through setCustomSectionTextArray are drawn under the track, label k at
 * min + k * (max - min) / sectionCount.
 */
public class BubbleSeekBar extends SeekBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int sectionCount = 10;
    private SparseArray<String> sectionTexts = new SparseArray<>();

    public interface CustomSectionTextArray {
        SparseArray<String> onCustomize(int sectionCount, SparseArray<String> array);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float min = 0;
        float max = 100;
        float progress = 0;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if (name.equals("bsb_min")) {
                min = Float.parseFloat(attrs.getAttributeValue(i));
            } else if (name.equals("bsb_max")) {
                max = Float.parseFloat(attrs.getAttributeValue(i));
            } else if (name.equals("bsb_progress")) {
                progress = Float.parseFloat(attrs.getAttributeValue(i));
            } else if (name.equals("bsb_section_count")) {
                sectionCount = Math.max(1, (int) Float.parseFloat(attrs.getAttributeValue(i)));
            }
        }
        // In this stub values are rounded to whole numbers and no bubble is drawn over the thumb,
        // unlike BubbleSeekBar, which keeps float values and shows a bubble while dragging.
        setMin(Math.round(min));
        setMax(Math.round(max));
        setProgress(Math.round(progress));

        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
        int labelHeight = (int) Math.ceil(textPaint.getTextSize() * 1.4f);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + labelHeight);
    }

    /** The customizer gets the current labels and returns the labels to show. */
    public void setCustomSectionTextArray(CustomSectionTextArray customSectionTextArray) {
        sectionTexts = customSectionTextArray.onCustomize(sectionCount, sectionTexts);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float baseline = getHeight() - textPaint.descent();
        for (int i = 0; i < sectionTexts.size(); i++) {
            float x = left + width * sectionTexts.keyAt(i) / sectionCount;
            canvas.drawText(sectionTexts.valueAt(i), x, baseline, textPaint);
        }
    }
}
