/*
 * Fragment layer that lazily binds the header view inside this fragment's layout and forwards
 * status-bar background changes to a BaseActivity host. The cached header is cleared with the
 * view.
 */
package com.fenritec.app.base;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.fenritec.app.R;
import com.fenritec.apptheme.intf.HeaderLayoutEvent;
import com.fenritec.apptheme.widget.HeaderLayout;

public abstract class BaseTitleFragment extends BaseFragment implements HeaderLayoutEvent {


    @Override
    public void requestFinish() {
        Activity a = getActivity();
        if (a != null) a.finish();
    }


    private HeaderLayout headerLayout;

    @Nullable
    public HeaderLayout getTitleLayout() {
        if (headerLayout == null) {
            // Needs the fragment's view to exist, since getView() is used directly. The found
            // header stays cached until onDestroyView clears it.
            headerLayout = getView().findViewById(R.id.layoutHeader0100);
            if (headerLayout != null) {
                headerLayout.init(this);
            }
        }
        return headerLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cached header lets a recreated view be looked up and initialized again.
        headerLayout = null;
    }


    public void setStatusBarRes(int bgRes) {
        FragmentActivity a = getActivity();
        // The change is forwarded only when the fragment is added and not hidden, so a hidden
        // fragment cannot change the status bar.
        if (a instanceof BaseActivity && !isHidden() && isAdded()) {
            ((BaseActivity) a).setStatusBarRes(bgRes);
        }
    }

}
