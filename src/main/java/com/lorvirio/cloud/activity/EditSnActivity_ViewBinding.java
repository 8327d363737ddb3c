/*
 * Looks up the title bar and serial-code view in the activity's view tree and assigns them to its
 * fields, and clears both on unbind.
 */
package com.lorvirio.cloud.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;
import com.vondear.rxui.view.RxTitle;

public class EditSnActivity_ViewBinding implements Unbinder {
  private EditSnActivity target;

  @UiThread
  public EditSnActivity_ViewBinding(EditSnActivity target) {
    // Uses the window's decor view as the root to search, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditSnActivity_ViewBinding(EditSnActivity target, View source) {
    this.target = target;

    target.rxTitle = Utils.findRequiredViewAsType(source, R.id.rxTitle, "field 'rxTitle'", RxTitle.class);
    target.tvSN = Utils.findRequiredViewAsType(source, R.id.tvSN, "field 'tvSN'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditSnActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rxTitle = null;
    target.tvSN = null;
  }
}
