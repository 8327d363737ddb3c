/*
 * Main tabbed screen with two tabs, a vehicle status page and a personal page, each shown as a
 * fragment in one container. onCreate builds the fragments and tab entries from parallel title and
 * icon arrays and hands them to the tab layout, which switches fragments when a tab is selected.
 * The activity tracks the selected fragment so that results from screens launched for a result are
 * passed on to it.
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
import com.lorvirio.cloud.ui.home.CarFragment;
import com.lorvirio.cloud.ui.my.MineV2Fragment;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.qmuiteam.qmui.util.QMUIViewHelper;

import java.util.ArrayList;

public class FrameworkActivity extends ActivityAdapterBase implements OnTabSelectListener {
    private AppDatabase appDatabase;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @BindView(R.id.fl_container)
    FrameLayout container;
    @BindView(R.id.tl_tab_layout)
    CommonTabLayout tabLayout;

    private static final String TAG = "FrameworkActivity";

    /**
     * Each title picks its fragment in the switch below, and every index must also exist in both
     * icon arrays.
     */
    private String[] mTitles = {"车况", "我的"};
    private int[] mIconUnselectedIds = {
            R.drawable.ic_nav_vehicle_unselected_0,
            R.drawable.ic_nav_mine_unselected_0};
    private int[] mIconSelectedIds = {
            R.drawable.ic_nav_vehicle_selected_0,
            R.drawable.ic_nav_mine_selected_0};

    // 当前显示的 Fragment
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_framework);

        appDatabase = AppDatabase.getInstance(mContext);

        ButterKnife.bind(this);

        setThemeStyle(ThemeStyle.Dark);

        for (int i = 0; i < mTitles.length; i++) {
            switch (mTitles[i]) {
                case "车况":
                    CarFragment fragment = new CarFragment();
                    // Set here so results reach this fragment before any tab selection is
                    // reported.
                    currentFragment = fragment;
                    mFragments.add(fragment);
                    break;
                case "我的":
                    mFragments.add(new MineV2Fragment());
                    break;
                default:
                    // Reached only by a title not matched above; the two current titles both
                    // match.
                    mFragments.add(SimpleCardFragment.getInstance("Switch Fragment " + mTitles[i]));
            }
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectedIds[i], mIconUnselectedIds[i]));
        }

        // Passing the container id and the fragment list lets the tab layout show the fragment at
        // the selected position.
        tabLayout.setTabData(mTabEntities, this, R.id.fl_container, mFragments);
        tabLayout.setOnTabSelectListener(this);
    }

    @Override
    public void onTabSelect(int position) {
        // The position indexes mFragments in tab order, which matches the tab entries built in the
        // same loop.
        currentFragment = mFragments.get(position);
    }

    @Override
    public void onTabReselect(int position) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the activity's own handling, only the tracked fragment receives the result.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setThemeStyle(ThemeStyle style) {
        switch (style) {
            case Dark:
                // Sets the background color while keeping the view's padding.
                QMUIViewHelper.setBackgroundColorKeepPadding(tabLayout, Color.parseColor("#0e1116"));
                break;
            case Light:
                QMUIViewHelper.setBackgroundColorKeepPadding(tabLayout, Color.parseColor("#FFFFFF"));
                break;
            default:
                break;
        }
    }
}
