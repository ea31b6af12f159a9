/*
 * After the normal pager setup, replaces each tab's content with a custom view taken from the
 * pager's adapter, which must implement IAppFragmentPagerAdapter or an InvalidParameterException
 * is thrown.
 */
package com.fenritec.appthemefull.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.fenritec.appthemefull.inft.IAppFragmentPagerAdapter;

import java.security.InvalidParameterException;

/**
 * 传入的ViewPager的Adapter必需实现IAppFragmentPagerAdapter
 */
public class AppScrollTabLayout2 extends TabLayout {
    public AppScrollTabLayout2(Context context) {
        this(context, null);
    }

    public AppScrollTabLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppScrollTabLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr, 0);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        // Tabs must exist before their custom views can be replaced. A null viewPager passes
        // through super to unlink the layout and then returns.
        super.setupWithViewPager(viewPager);
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager with no adapter also fails this check and throws.
        if (!(adapter instanceof IAppFragmentPagerAdapter)){
            throw new InvalidParameterException("viewPager adapter is not IAppFragmentPagerAdapter");
        }
        IAppFragmentPagerAdapter iAppFragmentPagerAdapter = (IAppFragmentPagerAdapter) adapter;
        for (int i = 0; i < getTabCount(); i++) {
            Tab itemTab = getTabAt(i);
            if (itemTab!=null) {
                // The adapter is asked for one view per tab index, and tabs that come back null
                // are skipped.
                itemTab.setCustomView(iAppFragmentPagerAdapter.getTabView(i));
            }
        }
    }
}
