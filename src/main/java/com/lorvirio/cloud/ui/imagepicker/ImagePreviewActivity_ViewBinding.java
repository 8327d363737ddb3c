/*
 * Finds the three views of ImagePreviewActivity by id and later clears them. The one-argument
 * constructor searches the activity's decor view. findRequiredViewAsType fails when an id is
 * missing or has the wrong type, and its message names the field. unbind() works once; a second
 * call throws because target is already null.
 */
package com.lorvirio.cloud.ui.imagepicker;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;
import com.luck.picture.lib.widget.PreviewViewPager;
import com.qmuiteam.qmui.widget.QMUINotchConsumeLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class ImagePreviewActivity_ViewBinding implements Unbinder {
  private ImagePreviewActivity target;

  @UiThread
  public ImagePreviewActivity_ViewBinding(ImagePreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImagePreviewActivity_ViewBinding(ImagePreviewActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.nclNoSafeBgLayout = Utils.findRequiredViewAsType(source, R.id.qmui_ncl_safe_bg, "field 'nclNoSafeBgLayout'", QMUINotchConsumeLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.preview_pager, "field 'viewPager'", PreviewViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePreviewActivity target = this.target;
    // Nulling target right after this check is what lets a repeated unbind be caught.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.nclNoSafeBgLayout = null;
    target.viewPager = null;
  }
}
