/* Stand-in for RxTool (com.vondear.rxui.view): title bar view built in code; the library is not served, see README. */
package com.vondear.rxui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Left part (icon, text), centred title, right part (text, icon). Shown at first: left icon (a back
 * arrow) and title; left text, right text and right icon are hidden. Background: the theme's
 * colorPrimary; texts white.
 */
public class RxTitle extends RelativeLayout {
    private final LinearLayout mLlLeft;
    private final ImageView mIvLeft;
    private final TextView mTvLeft;
    private final TextView mTvTitle;
    private final LinearLayout mLlRight;
    private final TextView mTvRight;
    private final ImageView mIvRight;

    public RxTitle(Context context) {
        this(context, null);
    }

    public RxTitle(Context context, AttributeSet attrs) {
        // The title, icon and text attributes that RxTool's RxTitle reads from a layout are
        // ignored in this stub; only setters change what is shown.
        super(context, attrs);
        setMinimumHeight(dp(48));
        TypedValue primary = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorPrimary, primary, true)
                && primary.type >= TypedValue.TYPE_FIRST_COLOR_INT && primary.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            setBackgroundColor(primary.data);
        } else {
            setBackgroundColor(Color.DKGRAY);
        }

        mLlLeft = side(context);
        mIvLeft = new ImageView(context);
        mIvLeft.setImageDrawable(new BackArrow(dp(2)));
        mLlLeft.addView(mIvLeft, new LinearLayout.LayoutParams(dp(24), dp(24)));
        mTvLeft = text(context, 14);
        mTvLeft.setPadding(dp(4), 0, 0, 0);
        mTvLeft.setVisibility(GONE);
        mLlLeft.addView(mTvLeft);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(mLlLeft, leftParams);

        mLlRight = side(context);
        mTvRight = text(context, 14);
        mTvRight.setVisibility(GONE);
        mLlRight.addView(mTvRight);
        mIvRight = new ImageView(context);
        mIvRight.setVisibility(GONE);
        mLlRight.addView(mIvRight, new LinearLayout.LayoutParams(dp(24), dp(24)));
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(mLlRight, rightParams);

        mTvTitle = text(context, 18);
        mTvTitle.setSingleLine(true);
        mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTvTitle.setMaxWidth(dp(200));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTvTitle, titleParams);
    }

    private LinearLayout side(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(dp(12), 0, dp(12), 0);
        return layout;
    }

    private TextView text(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private static int visibility(boolean visible) {
        return visible ? VISIBLE : GONE;
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setTitleVisibility(boolean visible) {
        mTvTitle.setVisibility(visibility(visible));
    }

    public void setLeftIcon(int resId) {
        mIvLeft.setImageResource(resId);
    }

    public void setLeftIconVisibility(boolean visible) {
        mIvLeft.setVisibility(visibility(visible));
    }

    public void setLeftText(String text) {
        mTvLeft.setText(text);
    }

    public void setLeftTextVisibility(boolean visible) {
        mTvLeft.setVisibility(visibility(visible));
    }

    /** Click on the whole left part. */
    public void setLeftOnClickListener(View.OnClickListener listener) {
        mLlLeft.setOnClickListener(listener);
    }

    /** Click on the left icon only. */
    public void setLeftIconOnClickListener(View.OnClickListener listener) {
        mIvLeft.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        mTvRight.setText(text);
    }

    public void setRightTextVisibility(boolean visible) {
        mTvRight.setVisibility(visibility(visible));
    }

    public void setRightIcon(int resId) {
        mIvRight.setImageResource(resId);
    }

    public void setRightIconVisibility(boolean visible) {
        mIvRight.setVisibility(visibility(visible));
    }

    /** Click on the whole right part. */
    public void setRightOnClickListener(View.OnClickListener listener) {
        mLlRight.setOnClickListener(listener);
    }

    public LinearLayout getLlLeft() {
        return mLlLeft;
    }

    public ImageView getIvLeft() {
        return mIvLeft;
    }

    public TextView getTvLeft() {
        return mTvLeft;
    }

    public LinearLayout getLlRight() {
        return mLlRight;
    }

    public TextView getTvRight() {
        return mTvRight;
    }

    public ImageView getIvRight() {
        return mIvRight;
    }

    /** The default left icon: a white "<" drawn with lines. */
    private static final class BackArrow extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        BackArrow(int strokeWidth) {
            mPaint.setColor(Color.WHITE);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(strokeWidth);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            Path path = new Path();
            path.moveTo(b.left + b.width() * 0.65f, b.top + b.height() * 0.2f);
            path.lineTo(b.left + b.width() * 0.35f, b.exactCenterY());
            path.lineTo(b.left + b.width() * 0.65f, b.top + b.height() * 0.8f);
            canvas.drawPath(path, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
