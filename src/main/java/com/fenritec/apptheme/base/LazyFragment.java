package com.fenritec.apptheme.base;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A fragment that tells its subclass when the user first sees it (onFragmentFirstVisible, once,
 * after its view exists) and each time it is seen again (onFragmentResume): on resume, when a
 * pager makes it the visible page, and when it is shown after being hidden.
 */
public abstract class LazyFragment extends Fragment {
    private boolean firstVisibleDone;

    @Override
    public void onResume() {
        super.onResume();
        checkVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            checkVisible();
        }
    }

    private void checkVisible() {
        // All must hold: a pager's unseen page fails the hint, a hidden one isHidden, and none has
        // a view before onCreateView.
        if (!isResumed() || !getUserVisibleHint() || isHidden() || getView() == null) {
            return;
        }
        // Once per instance, not per view: a recreated view does not get it again.
        if (!firstVisibleDone) {
            firstVisibleDone = true;
            onFragmentFirstVisible();
        }
        // Also right after the first visible, so the first sight gets both calls.
        onFragmentResume();
    }

    /**
     * The fragment's view, as the later Fragment.requireView (support-fragment 28 has none);
     * throws IllegalStateException when there is no view (before onCreateView, after
     * onDestroyView).
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }

    /** The first time the user sees this fragment. */
    public void onFragmentFirstVisible() {
    }

    /** Each time the user sees this fragment. */
    protected void onFragmentResume() {
    }
}
