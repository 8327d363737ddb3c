/* Stand-in for QMUI's arch module (com.qmuiteam.qmui.arch): fragment whose view comes from onCreateView(); the module is not served, see README. */
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Subclasses build their view in {@link #onCreateView()}. The view is made once and kept: when the
 * fragment comes back from the back stack it shows the same view again, with its state.
 * startFragment and popBackStack go to the hosting QMUIFragmentActivity.
 */
public abstract class QMUIFragment extends Fragment {
    private static final String TAG = "QMUIFragment";

    private View mBaseView;

    protected abstract View onCreateView();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (mBaseView == null) {
            mBaseView = onCreateView();
        } else if (mBaseView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mBaseView.getParent()).removeView(mBaseView);
        }
        return mBaseView;
    }

    protected void startFragment(QMUIFragment fragment) {
        QMUIFragmentActivity host = host();
        if (host != null) {
            host.startFragment(fragment);
        }
    }

    protected void popBackStack() {
        QMUIFragmentActivity host = host();
        if (host != null) {
            host.popBackStack();
        }
    }

    private QMUIFragmentActivity host() {
        if (getActivity() instanceof QMUIFragmentActivity) {
            return (QMUIFragmentActivity) getActivity();
        }
        Log.e(TAG, "not hosted by a QMUIFragmentActivity: " + getActivity());
        return null;
    }
}
