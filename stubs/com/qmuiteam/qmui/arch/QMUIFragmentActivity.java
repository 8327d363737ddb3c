/* Stand-in for QMUI's arch module (com.qmuiteam.qmui.arch): activity that hosts QMUIFragments in its own container; the module is not served, see README. */
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * onCreate sets a container with the id {@link #getContextViewId()} as content view (a subclass may
 * replace it with its own layout). Fragments are started into that container, each on the back stack:
 * the first fragment is to be started with {@link #startFragment} too. Going back pops one fragment;
 * with one left, the activity finishes.
 */
public abstract class QMUIFragmentActivity extends AppCompatActivity {
    /** Id of the view that holds the fragments. */
    protected abstract int getContextViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(getContextViewId());
        setContentView(container);
    }

    /** The fragment shown in the container, or null if the container holds no QMUIFragment. */
    public QMUIFragment getCurrentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(getContextViewId());
        return fragment instanceof QMUIFragment ? (QMUIFragment) fragment : null;
    }

    /** Shows {@code fragment} in the container in place of the current one and puts it on the back stack. */
    public void startFragment(QMUIFragment fragment) {
        String tag = fragment.getClass().getSimpleName();
        // QMUI applies the fragment's transition animations here; this stub replaces it without
        // any.
        getSupportFragmentManager().beginTransaction()
                .replace(getContextViewId(), fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /** Goes back to the previous fragment; finishes the activity when there is none. */
    public void popBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (getCurrentFragment() != null) {
            popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
