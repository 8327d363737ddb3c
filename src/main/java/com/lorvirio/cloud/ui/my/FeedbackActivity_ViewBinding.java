/*
 * Finds the group list and submit button under a root view and assigns them to the activity's
 * fields; unbind sets both back to null and drops the activity reference. The one-argument
 * constructor roots the lookup at the decor view, so the layout must be set first, and a required
 * view missing from it throws.
 */
package com.lorvirio.cloud.ui.my;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.anmada.widget.grouplist.AMUIGroupListView;
import com.lorvirio.cloud.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    target.groupListView = Utils.findRequiredViewAsType(source, R.id.amui_groupList, "field 'groupListView'", AMUIGroupListView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupListView = null;
    target.btnSubmit = null;
  }
}
