/* Stand-in for GraceViewPager (com.lancewu.graceviewpager): ViewPager adapter over a list that follows adds and removes; the library is not served, see README. */
package com.lancewu.graceviewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * One page per item of the caller's list, which the caller changes and then calls
 * notifyDataSetChanged. Pages are tied to their item (by identity): a page whose item left the
 * list is dropped, the others move with their item and are bound again (first = false); new
 * pages are made by instantiateItemView and bound with first = true.
 */
public abstract class GracePagerAdapter<T> extends PagerAdapter {
    private final List<T> items;
    private final Map<View, T> pages = new IdentityHashMap<>();

    public GracePagerAdapter(List<T> items) {
        this.items = items;
    }

    protected abstract View instantiateItemView(ViewGroup container, T item, int position);

    protected abstract void bindItemView(View view, T item, int position, boolean first);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        T item = items.get(position);
        View view = instantiateItemView(container, item, position);
        bindItemView(view, item, position, true);
        container.addView(view);
        pages.put(view, item);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        pages.remove(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        int position = positionOf((View) object);
        return position < 0 ? POSITION_NONE : position;
    }

    @Override
    public void notifyDataSetChanged() {
        for (Map.Entry<View, T> page : pages.entrySet()) {
            int position = indexOf(page.getValue());
            if (position >= 0) {
                bindItemView(page.getKey(), page.getValue(), position, false);
            }
        }
        super.notifyDataSetChanged();
    }

    /** The list index of the page's item, or -1. */
    private int positionOf(View page) {
        return pages.containsKey(page) ? indexOf(pages.get(page)) : -1;
    }

    private int indexOf(T item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == item) {
                return i;
            }
        }
        return -1;
    }
}
