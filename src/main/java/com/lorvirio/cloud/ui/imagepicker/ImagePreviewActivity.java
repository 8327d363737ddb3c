/*
 * Shows a full-screen, swipeable preview of a list of LocalMedia items passed in the launching
 * Intent, and lets the user remove items before handing the remaining list back. onCreate binds
 * views, styles the top bar, reads the start position and the list, then wires a
 * SimpleFragmentAdapter into the pager. The position and images fields are shared: the pager
 * listener keeps position and the "n/total" title in step with the visible page, and the delete
 * button removes from that same list. A tap reported by the adapter toggles between immersive full
 * screen and a visible top bar, and finish() returns the current list as the result.
 */
package com.lorvirio.cloud.ui.imagepicker;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.hutool.core.util.ReflectUtil;

import com.lorvirio.cloud.R;
import com.lorvirio.cloud.ui.ActivityAdapterBase;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.widget.PreviewViewPager;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUINotchConsumeLayout;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.vondear.rxtool.RxActivityTool;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends ActivityAdapterBase {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.qmui_ncl_safe_bg)
    QMUINotchConsumeLayout nclNoSafeBgLayout;
    @BindView(R.id.preview_pager)
    PreviewViewPager viewPager;

    /**
     * Zero-based index of the page on screen. It starts from the "position" extra and changes on
     * each page selection, so the delete button removes the item being viewed.
     */
    private int position;
    /**
     * Tells the adapter's tap callback which mode to leave; the two mode methods set it first,
     * even when they then return early for a missing window.
     */
    private boolean isFullScreen = false;
    private List<LocalMedia> images = new ArrayList<>();
    private SimpleFragmentAdapter adapter;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        ButterKnife.bind(this);
        initTopBar();
        // Defaults to the first page when the extra is absent.
        position = getIntent().getIntExtra("position", 0);
        // Unchecked cast: the caller must put a serializable List<LocalMedia> under this key, and
        // it replaces the empty list the field started with.
        images = (List<LocalMedia>) getIntent().getSerializableExtra("previewSelectList");
        initViewPageAdapterData();
    }

    @SuppressLint("CheckResult")
    private void initViewPageAdapterData() {
        // The title is one-based: position 2 of 5 images shows "3/5".
        mTopBar.setTitle((position + 1) + "/" + images.size());

        // The adapter gets the same list instance, so removals made by the delete button appear
        // once notifyDataSetChanged runs.
        adapter = new SimpleFragmentAdapter(images, this, () -> {
            if (isFullScreen) {
                changeToNotFullScreen();
            } else {
                changeToFullScreen();
            }
        });
        viewPager.setAdapter(adapter);
        // Comes after setAdapter so the pager has pages to select.
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int titleIndex = position + 1;
                // The parameter shadows the field, so the assignment is qualified.
                ImagePreviewActivity.this.position = position;
                mTopBar.setTitle(titleIndex + "/" + images.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void initTopBar() {
        // Style the title of the inner QMUITopBar, which the layout does not expose
        QMUITopBar innerTopBar = (QMUITopBar) ReflectUtil.getFieldValue(mTopBar, "mTopBar");
        // If either reflective lookup yields null, the white 18sp title styling is skipped and the
        // rest of the bar setup still runs.
        if (innerTopBar != null) {
            QMUIQQFaceView titleView = ReflectUtil.invoke(innerTopBar, "getTitleView");
            if (titleView != null) {
                titleView.setTextColor(Color.WHITE);
                titleView.setTextSize(QMUIDisplayHelper.sp2px(this, 18));
            }
        }

        mTopBar.setTitleGravity(Gravity.LEFT);
        mTopBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        mTopBar.addLeftImageButton(R.drawable.ic_arrow_left_0, R.id.qmui_topbar_item_left_back)
                .setOnClickListener(v -> RxActivityTool.finishActivity(this));


        mTopBar.addRightImageButton(R.drawable.ic_delete_0, R.id.qmui_topbar_item_right_image)
                .setOnClickListener(v -> {
                    // Removes the item at the current index from the shared list, then refreshes
                    // the title and the pages. Once the list is empty the activity finishes, and
                    // finish() reports the empty list.
                    images.remove(position);
                    mTopBar.setTitle((position + 1) + "/" + images.size());
                    adapter.notifyDataSetChanged();
                    if (images.isEmpty()) {
                        RxActivityTool.finishActivity(this);
                    }
                });
    }


    @Override
    public void finish() {
        // Packs the possibly shortened list into the result Intent through PictureSelector, so the
        // caller sees deletions on each path that ends in finish().
        setResult(RESULT_OK, PictureSelector.putIntentResult(images));
        super.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the top bar is hidden whenever the activity becomes visible
        // again, whatever mode it was left in.
        changeToFullScreen();
    }

    private void changeToFullScreen() {
        isFullScreen = true;

        Window window = getWindow();
        if (window == null) {
            return;
        }
        final View decorView = window.getDecorView();
        // Starts from the current flags and adds hide-navigation, fullscreen, layout-stable and
        // sticky immersive, each only on the API levels that define it.
        int uiOptions = decorView.getSystemUiVisibility();
        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(uiOptions);
        // QMUI also switches the window itself to full screen, and the top bar fades out over 300
        // ms.
        QMUIDisplayHelper.setFullScreen(this);
        QMUIViewHelper.fadeOut(mTopBar, 300, null, true);
    }

    private void changeToNotFullScreen() {
        isFullScreen = false;
        Window window = getWindow();
        if (window == null) {
            return;
        }
        final View decorView = window.getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        // Clears the hide, fullscreen and immersive flags that changeToFullScreen set. The layout
        // flags stay, so content keeps its layout while the bars return.
        uiOptions &= (~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiOptions &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(uiOptions);
        QMUIDisplayHelper.cancelFullScreen(this);
        QMUIViewHelper.fadeIn(mTopBar, 300, null, true);
        // Insets are requested again on a later pass, after the flag change, so views receive
        // insets for the system bars that came back.
        decorView.post(() -> {
            ViewCompat.requestApplyInsets(decorView);
        });

    }

    @Override
    protected void onDestroy() {
        // Restores the system bars and window flags before the activity is torn down.
        changeToNotFullScreen();
        super.onDestroy();
    }
}
