package com.fenritec.appthemefull.inft;

import android.view.View;

/**
 * A pager adapter that makes the view of each tab.
 */
public interface IAppFragmentPagerAdapter {
    View getTabView(int position);
}
