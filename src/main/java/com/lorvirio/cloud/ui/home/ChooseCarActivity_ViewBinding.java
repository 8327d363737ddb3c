/*
 * Connects ChooseCarActivity's annotated fields and its search click to views in the layout, and
 * clears them again on unbind. The one-argument constructor searches the activity's window decor
 * view. Each field is looked up as a required view, so a missing id or wrong type fails when
 * binding. The search view gets a debouncing listener that calls search(), and unbind may run only
 * once.
 */
package com.lorvirio.cloud.ui.home;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvirio.cloud.R;
import com.vondear.rxui.view.RxTitle;

public class ChooseCarActivity_ViewBinding implements Unbinder {
    private ChooseCarActivity target;

    /**
     * Held only so unbind can detach its click listener.
     */
    private View tvSearch;

    @UiThread
    public ChooseCarActivity_ViewBinding(ChooseCarActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChooseCarActivity_ViewBinding(final ChooseCarActivity target, View source) {
        this.target = target;

        target.rxTitle = Utils.findRequiredViewAsType(source, R.id.rxTitle, "field 'rxTitle'", RxTitle.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
        target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);

        View view;
        view = Utils.findRequiredView(source, R.id.tv_search, "method 'search'");
        tvSearch = view;
        // Debouncing stops a burst of taps from firing search() more than once.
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
        ChooseCarActivity target = this.target;
        // Because target is nulled right after this check, a second unbind call lands here and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rxTitle = null;
        target.recyclerView = null;
        target.et_search = null;

        tvSearch.setOnClickListener(null);
        tvSearch = null;
    }
}
