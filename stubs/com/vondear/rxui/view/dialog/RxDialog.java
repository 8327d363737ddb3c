/* Stand-in for RxTool (com.vondear.rxui.view.dialog): base dialog without title and with a transparent window; the library is not served, see README. */
package com.vondear.rxui.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/** Subclasses set their own content view; the window adds no title and no background of its own. */
public class RxDialog extends android.app.Dialog {

    public RxDialog(Context context) {
        super(context);
        initWindow();
    }

    public RxDialog(Context context, int themeResId) {
        super(context, themeResId);
        initWindow();
    }

    public RxDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initWindow();
    }

    /**
     * @param dimAmount how much the screen behind is dimmed, 0..1
     * @param alpha     opacity of the dialog window, 0..255
     */
    public RxDialog(Context context, float dimAmount, int alpha) {
        super(context);
        initWindow();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = dimAmount;
        params.alpha = alpha / 255f;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Pixels for {@code dp} density-independent pixels of this dialog's context. */
    protected int dp(int dp) {
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }
}
