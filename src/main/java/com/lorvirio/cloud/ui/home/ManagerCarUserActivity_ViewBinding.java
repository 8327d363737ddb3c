/*
 * Connects ManagerCarUserActivity's annotated view fields and its search click to views in the
 * inflated layout. The constructor looks up each required view by id and assigns it to the
 * activity field. It also routes clicks on tv_search through a debouncing listener to
 * target.search(). unbind reverses this by clearing the fields and removing the listener.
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

public class ManagerCarUserActivity_ViewBinding implements Unbinder {
  private ManagerCarUserActivity target;

  /**
   * Kept so that unbind can detach the click listener registered on it.
   */
  private View tvSearchView;

  @UiThread
  public ManagerCarUserActivity_ViewBinding(ManagerCarUserActivity target) {
    // When only the activity is given, views are looked up from its window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ManagerCarUserActivity_ViewBinding(final ManagerCarUserActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required; the description string names the field or method that needs the
    // view.
    target.rxTitle = Utils.findRequiredViewAsType(source, R.id.rxTitle, "field 'rxTitle'", RxTitle.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_ly, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'search'");
    tvSearchView = view;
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
    ManagerCarUserActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rxTitle = null;
    target.recyclerView = null;
    target.et_search = null;
    target.mSwipeLayout = null;

    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
  }
}
