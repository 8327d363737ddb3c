/* Stand-in for RxTool (com.vondear.rxui.view.dialog): spinner and text loading dialog; the library is not served, see README. */
package com.vondear.rxui.view.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class RxDialogLoading extends RxDialog {
    private final ProgressBar mProgress;
    private final TextView mTvText;

    public RxDialogLoading(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(dp(24), dp(20), dp(24), dp(20));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(0xCC, 0, 0, 0));
        background.setCornerRadius(dp(8));
        root.setBackground(background);

        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        root.addView(mProgress, new LinearLayout.LayoutParams(dp(48), dp(48)));

        mTvText = new TextView(context);
        mTvText.setText("加载中...");
        mTvText.setTextColor(Color.WHITE);
        mTvText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTvText.setPadding(0, dp(12), 0, 0);
        root.addView(mTvText);

        setContentView(root);
    }

    public void setLoadingText(CharSequence text) {
        mTvText.setText(text);
    }

    /** Colour of the spinner. */
    public void setLoadingColor(int color) {
        mProgress.setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
