/*
 * Assigns the four required views of an AddUserPermissionActivity and routes clicks on the search
 * label to its search method. unbind clears those fields, detaches the click listener and drops
 * the binding's own reference to the label.
 */
package com.lorvirio.cloud.ui.home;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;
import com.vondear.rxui.view.RxTitle;

public class AddUserPermissionActivity_ViewBinding implements Unbinder {
  private AddUserPermissionActivity target;

  /**
   * Kept so that unbind can remove the click listener set on this view.
   */
  private View tvSearchView;

  @UiThread
  public AddUserPermissionActivity_ViewBinding(AddUserPermissionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddUserPermissionActivity_ViewBinding(final AddUserPermissionActivity target, View source) {
    this.target = target;

    View view;
    target.rxTitle = Utils.findRequiredViewAsType(source, R.id.rxTitle, "field 'rxTitle'", RxTitle.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_ly, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    // The view is looked up only to attach the click handler, and the quoted text names the bound
    // method if the id is missing.
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'search'");
    tvSearchView = view;
    // DebouncingOnClickListener filters out repeated clicks in quick succession, so one tap runs
    // search once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddUserPermissionActivity target = this.target;
    // A second unbind throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rxTitle = null;
    target.recyclerView = null;
    target.et_search = null;
    target.mSwipeLayout = null;

    // Removing the listener stops the view from calling back into the activity after unbind.
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
  }
}
