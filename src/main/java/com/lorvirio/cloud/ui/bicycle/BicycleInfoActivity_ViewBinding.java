/*
 * Looks up the activity's three views by id under a root view, stores them in its fields, and
 * clears them again on unbind. The one-argument constructor uses the window's decor view as the
 * root. Each findRequiredViewAsType call fails at once if its view is missing or has another type,
 * and names the field in the message.
 */
package com.lorvirio.cloud.ui.bicycle;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;
import com.vondear.rxui.view.RxTitle;

public class BicycleInfoActivity_ViewBinding implements Unbinder {
  private BicycleInfoActivity target;

  @UiThread
  public BicycleInfoActivity_ViewBinding(BicycleInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BicycleInfoActivity_ViewBinding(BicycleInfoActivity target, View source) {
    this.target = target;

    target.rxTitle = Utils.findRequiredViewAsType(source, R.id.rxTitle, "field 'rxTitle'", RxTitle.class);
    target.pbWebBase = Utils.findRequiredViewAsType(source, R.id.pb_web_base, "field 'pbWebBase'", ProgressBar.class);
    target.webBase = Utils.findRequiredViewAsType(source, R.id.web_base, "field 'webBase'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BicycleInfoActivity target = this.target;
    // A second unbind throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rxTitle = null;
    target.pbWebBase = null;
    target.webBase = null;
  }
}
