/* Stand-in for GraceViewPager (com.lancewu.graceviewpager): page transformer given positions that allow for padding and page margin; the library is not served, see README. */
package com.lancewu.graceviewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager's own position is off when the pager has side padding or a page margin. Here a page's
 * position is its distance from the pager's content start, in pages of client width plus margin:
 * 0 is the page in the middle, -1 and 1 its neighbours.
 */
public abstract class GracePageTransformer implements ViewPager.PageTransformer {

    /** The adapter is not needed: positions come from where the pager has placed each page. */
    public GracePageTransformer(GracePagerAdapter<?> adapter) {
    }

    public abstract void transformPageWithCorrectPosition(View page, float position);

    @Override
    public void transformPage(View page, float position) {
        if (page.getParent() instanceof ViewPager) {
            ViewPager pager = (ViewPager) page.getParent();
            int step = pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight() + pager.getPageMargin();
            if (step > 0) {
                position = (float) (page.getLeft() - pager.getPaddingLeft() - pager.getScrollX()) / step;
            }
        }
        transformPageWithCorrectPosition(page, position);
    }
}
