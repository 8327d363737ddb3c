/*
 * Connects TransferOwnerChooserFragment to its layout. It finds the top bar, the list and the
 * search field by id, routes taps on the search button to search(), and undoes all of it in
 * unbind.
 */
package com.lorvirio.cloud.ui.my.transfer;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class TransferOwnerChooserFragment_ViewBinding implements Unbinder {
  private TransferOwnerChooserFragment target;

  private View tvSearchView;

  @UiThread
  public TransferOwnerChooserFragment_ViewBinding(final TransferOwnerChooserFragment target,
      View source) {
    this.target = target;

    View view;
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'search'");
    // Kept so unbind can remove the click listener from this view.
    tvSearchView = view;
    // DebouncingOnClickListener ignores taps that follow one another too closely, so a quick
    // double tap starts one search.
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
    TransferOwnerChooserFragment target = this.target;
    // Calling unbind twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.recyclerView = null;
    target.et_search = null;

    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
  }
}
