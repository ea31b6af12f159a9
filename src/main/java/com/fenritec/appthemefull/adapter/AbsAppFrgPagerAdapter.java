package com.fenritec.appthemefull.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fenritec.app.adapter.SimpleFragmentPagerAdapter;
import com.fenritec.appthemefull.inft.IAppFragmentPagerAdapter;

/**
 * Pages of the given fragments with the given titles; a subclass makes the view of each tab
 * (getTabView), which AppScrollTabLayout2 sets as the tab's custom view.
 */
public abstract class AbsAppFrgPagerAdapter extends SimpleFragmentPagerAdapter implements IAppFragmentPagerAdapter {

    public AbsAppFrgPagerAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
        super(fm, fragments, titles);
    }
}
