/*
 * Runs a two-tab bottom navigation screen with a vehicle tab and a mine tab. onCreate builds one
 * fragment and one tab entry per title, then passes both lists and the fl_container id to the
 * CommonTabLayout, which shows the fragments in that frame. The activity keeps the fragment of the
 * selected tab in currentFragment so that onActivityResult can forward results to it. View binding
 * must come before styling and setting tab data, because both use tabLayout.
 */
package com.lorvirio.cloud.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.entity.TabEntity;
import com.lorvirio.cloud.room.database.AppDatabase;
import com.lorvirio.cloud.ui.base.BaseFragmentActivity;
import com.lorvirio.cloud.ui.home.CarFragment;
import com.lorvirio.cloud.ui.my.MineV2Fragment;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.qmuiteam.qmui.util.QMUIViewHelper;

import java.util.ArrayList;

public class FrameworkV2Activity extends BaseFragmentActivity implements OnTabSelectListener {
    private static final String TAG = "FrameworkActivity";
    @BindView(R.id.fl_container)
    FrameLayout container;

    @BindView(R.id.tl_tab_layout)
    CommonTabLayout tabLayout;

    /**
     * Tab entries are filled in the same loop as mFragments, so index i in both lists is the same
     * tab.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private ArrayList<Fragment> mFragments = new ArrayList<>();

    /**
     * Index i is read from mTitles, mIconUnselectedIds and mIconSelectedIds together, so the three
     * arrays must have the same length and order. The switch in onCreate matches these exact
     * strings.
     */
    private String[] mTitles = {"车况", "我的"};

    private int[] mIconUnselectedIds = {R.drawable.ic_nav_vehicle_unselected_0, R.drawable.ic_nav_mine_unselected_0};

    private int[] mIconSelectedIds = {R.drawable.ic_nav_vehicle_selected_0, R.drawable.ic_nav_mine_selected_0};

    /**
     * Receives forwarded activity results. It starts as the vehicle fragment and then follows each
     * tab selection.
     */
    private Fragment currentFragment;

    private AppDatabase appDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_framework);
        appDatabase = AppDatabase.getInstance(mContext);

        // Must run before setThemeStyle and setTabData, since tabLayout stays null until
        // ButterKnife assigns it.
        ButterKnife.bind(this);

        // Dark paints the tab bar with #0e1116.
        setThemeStyle(ThemeStyle.Dark);

        for (int i = 0; i < mTitles.length; i++) {
            switch (mTitles[i]) {
                case "车况":
                    CarFragment carFragment = new CarFragment();
                    // The first tab is the one shown at start, so it becomes the initial target
                    // for forwarded results.
                    currentFragment = carFragment;
                    mFragments.add(carFragment);
                    break;
                case "我的":
                    mFragments.add(new MineV2Fragment());
                    break;
                default:
                    // Reached only by a title that has no case above.
                    mFragments.add(SimpleCardFragment.getInstance("Switch Fragment " + mTitles[i]));
            }

            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectedIds[i], mIconUnselectedIds[i]));
        }

        // Hands the fragments to the tab layout with the container id, so tab position i shows
        // mFragments.get(i).
        tabLayout.setTabData(mTabEntities, this, R.id.fl_container, mFragments);
        tabLayout.setOnTabSelectListener(this);
    }

    @Override
    public void onTabSelect(int position) {
        // The position indexes mFragments in tab order; for example, position 1 selects the
        // MineV2Fragment.
        this.currentFragment = mFragments.get(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Guards the case where no fragment has been recorded before a result arrives.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setThemeStyle(ThemeStyle themeStyle) {
        switch (themeStyle) {
            case Light:
                // This helper changes the background colour while keeping the view's existing
                // padding.
                QMUIViewHelper.setBackgroundColorKeepPadding(tabLayout, Color.parseColor("#FFFFFF"));
                break;
            case Dark:
                QMUIViewHelper.setBackgroundColorKeepPadding(tabLayout, Color.parseColor("#0e1116"));
                break;
            default:
                break;
        }
    }

    /**
     * @return 本上下文的布局根ViewId
     */
    @Override
    protected int getContextViewId() {
        // Identifies the root view of this activity's layout for the base class.
        return R.id.framework_activity;
    }
}
