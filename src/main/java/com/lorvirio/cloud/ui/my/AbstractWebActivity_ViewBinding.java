/*
 * Binds the web base screen's progress bar and web view into its fields by id, so any subclass
 * using that layout gets both views. Unbind clears the fields and drops the target.
 */
package com.lorvirio.cloud.ui.my;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;

public class AbstractWebActivity_ViewBinding implements Unbinder {
  private AbstractWebActivity target;

  @UiThread
  public AbstractWebActivity_ViewBinding(AbstractWebActivity target) {
    // With no root view given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AbstractWebActivity_ViewBinding(AbstractWebActivity target, View source) {
    this.target = target;

    target.pbWebBase = Utils.findRequiredViewAsType(source, R.id.pb_web_base, "field 'pbWebBase'", ProgressBar.class);
    target.webBase = Utils.findRequiredViewAsType(source, R.id.web_base, "field 'webBase'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbstractWebActivity target = this.target;
    // A repeated unbind throws IllegalStateException, because the first call already cleared the
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pbWebBase = null;
    target.webBase = null;
  }
}
