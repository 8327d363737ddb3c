/*
 * A ProgressBar that measures, sizes and paints as if it were horizontal, then stands upright on
 * screen so progress fills from the bottom up. Each override swaps width and height on the way
 * into the superclass, and the canvas transform in onDraw maps that horizontal drawing onto the
 * tall view.
 */
package com.lorvirio.cloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;

public class RxVerticalProgressBar extends ProgressBar {

    public RxVerticalProgressBar(Context context) {
        super(context);
    }

    public RxVerticalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RxVerticalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RxVerticalProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass sees the rotated size: a view 20 wide and 200 tall lays out its drawables
        // as 200 wide and 20 tall.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The specs were swapped going in, so the result is swapped back; for the example above
        // the superclass measures 200 × 20 and the view reports 20 × 200.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating −90° and then shifting by −height maps drawing x = 0 to the view's bottom edge
        // and larger x upward, so the bar grows from bottom to top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

}
