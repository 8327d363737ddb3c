/* Stand-in for AMUIGroupListView (com.anmada.widget.grouplist): vertical list of sections, each a title view and item views; the library is not served, see README. */
package com.anmada.widget.grouplist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** Sections are stacked in the order they are added; a section takes any views as title and items. */
public class AMUIGroupListView extends LinearLayout {

    public AMUIGroupListView(Context context) {
        this(context, null);
    }

    public AMUIGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public static Section newSection(Context context) {
        return new Section();
    }

    public static class Section {
        private View mTitleView;
        private final List<View> mItemViews = new ArrayList<>();

        private Section() {
        }

        /** The view shown above the section's items. */
        public Section setTitle(View titleView) {
            mTitleView = titleView;
            return this;
        }

        /** Adds a row; a non-null listener is set as the row's click listener. */
        public Section addItemView(View itemView, View.OnClickListener onClickListener) {
            if (onClickListener != null) {
                itemView.setOnClickListener(onClickListener);
            }
            mItemViews.add(itemView);
            return this;
        }

        /** Appends the title and the rows to the end of {@code groupListView}. */
        public void addTo(AMUIGroupListView groupListView) {
            if (mTitleView != null) {
                groupListView.addView(mTitleView);
            }
            for (View itemView : mItemViews) {
                groupListView.addView(itemView);
            }
        }
    }
}
