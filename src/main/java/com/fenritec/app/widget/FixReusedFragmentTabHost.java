package com.fenritec.app.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * The support library's FragmentTabHost, plus {@link #resetTabClass}: the fragment class of a tab
 * can be replaced after it was added.
 * <p>
 * As in FragmentTabHost, switching tabs detaches the old tab's fragment and attaches the new one,
 * so each tab keeps one fragment instance; a com.fenritec.apptheme.base.FixReusedFragment then
 * hands back the view it kept and gets onViewReused instead of initView.
 * <p>
 * The layout must hold a TabWidget @android:id/tabs, a FrameLayout @android:id/tabcontent and the
 * container whose id is given to {@link #setup(Context, FragmentManager, int)}.
 */
public class FixReusedFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
    private final ArrayList<TabInfo> mTabs = new ArrayList<>();
    /**
     * Lets resetTabClass be called from any thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private FrameLayout mRealTabContent;
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private TabHost.OnTabChangeListener mOnTabChangeListener;
    /**
     * The tab whose fragment is shown; null until the first switch after attachment.
     */
    private TabInfo mLastTab;
    /**
     * Fragments are only touched while attached; onAttachedToWindow catches up on everything
     * before.
     */
    private boolean mAttached;

    /**
     * clss and args can change through resetTabClass; fragment is null until found or made.
     */
    static final class TabInfo {
        final @NonNull String tag;
        Class<?> clss;
        @Nullable Bundle args;
        Fragment fragment;

        TabInfo(@NonNull String tag, Class<?> clss, @Nullable Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    /**
     * TabHost needs a content view per tab; the real content is the fragment in the container, so
     * this view is empty.
     */
    static class DummyTabFactory implements TabHost.TabContentFactory {
        private final Context mContext;

        public DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    /**
     * Only the current tab's tag; the fragments are restored by the FragmentManager.
     */
    static class SavedState extends BaseSavedState {
        String curTab;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            curTab = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(curTab);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public FixReusedFragmentTabHost(Context context) {
        super(context, null);
        // super's setter, because this class's override only stores the outside listener.
        super.setOnTabChangedListener(this);
    }

    public FixReusedFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnTabChangedListener(this);
    }

    /**
     * @deprecated use {@link #setup(Context, FragmentManager, int)}
     */
    @Deprecated
    @Override
    public void setup() {
        throw new IllegalStateException("Must call setup() that takes a Context and FragmentManager");
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        // Finds @android:id/tabs and @android:id/tabcontent and fails without them.
        super.setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        // Checked only to fail early on a wrong container id.
        mRealTabContent = findViewById(containerId);
        if (mRealTabContent == null) {
            throw new IllegalStateException("No tab content FrameLayout found for id " + containerId);
        }
        // an id is needed to save and restore the current tab
        if (getId() == View.NO_ID) {
            setId(android.R.id.tabhost);
        }
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        // Called from onTabChanged after the fragments were switched.
        mOnTabChangeListener = l;
    }

    public void addTab(@NonNull TabHost.TabSpec tabSpec, Class<?> clss, @Nullable Bundle args) {
        // The content is an empty view; the fragment is the real page.
        tabSpec.setContent(new DummyTabFactory(mContext));

        final String tag = tabSpec.getTag();
        final TabInfo info = new TabInfo(tag, clss, args);

        // Before attachment nothing is looked up; onAttachedToWindow reconciles every tab at once.
        if (mAttached) {
            // A fragment of this tag that is still active (restored) is detached until its tab is
            // chosen.
            info.fragment = mFragmentManager.findFragmentByTag(tag);
            if (info.fragment != null && !info.fragment.isDetached()) {
                final FragmentTransaction ft = mFragmentManager.beginTransaction();
                ft.detach(info.fragment);
                ft.commit();
            }
        }

        mTabs.add(info);
        // After mTabs.add: adding the first tab makes it current and calls onTabChanged, which
        // must find its TabInfo.
        addTab(tabSpec);
    }

    /**
     * Gives the tab at index another fragment class (and arguments). When the class changes, the
     * tab's old fragment is removed; if the tab is the current one the new fragment is shown at
     * once, otherwise it is made when the tab is chosen. The same class again changes nothing.
     * May be called from any thread: the change is made on the main thread.
     */
    public void resetTabClass(final int index, final Class<?> clss, @Nullable final Bundle args) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    resetTabClass(index, clss, args);
                }
            });
            return;
        }
        // Bad input is ignored without an error.
        if (clss == null || index < 0 || index >= mTabs.size()) {
            return;
        }
        final TabInfo tab = mTabs.get(index);
        // Compared by reference: only the very same Class object counts as unchanged.
        if (tab.clss == clss) {
            return;
        }
        tab.clss = clss;
        tab.args = args;
        // Without a live manager only the class is kept; the fragment is made when the tab is next
        // shown.
        if (mFragmentManager == null || mFragmentManager.isDestroyed()) {
            tab.fragment = null;
            return;
        }
        if (tab.fragment == null) {
            // A restored tab may not have looked up its fragment yet.
            tab.fragment = mFragmentManager.findFragmentByTag(tab.tag);
        }
        FragmentTransaction ft = null;
        if (tab.fragment != null) {
            ft = mFragmentManager.beginTransaction();
            ft.remove(tab.fragment);
            tab.fragment = null;
        }
        // Only the shown tab gets its new instance now; add, not attach, since the old one goes in
        // the same transaction.
        if (mAttached && tab == mLastTab) {
            if (ft == null) {
                ft = mFragmentManager.beginTransaction();
            }
            tab.fragment = Fragment.instantiate(mContext, tab.clss.getName(), tab.args);
            ft.add(mContainerId, tab.fragment, tab.tag);
        }
        if (ft != null) {
            // the reset may come after the state was saved (a login while the screen is stopped)
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Already set by onRestoreInstanceState when restoring.
        final String currentTag = getCurrentTabTag();
        // Cleared so doTabChanged below attaches or makes the current tab's fragment.
        mLastTab = null;

        // Make the fragments match the tabs: only the current tab's fragment stays attached, and a
        // restored fragment of a class its tab no longer has is removed.
        FragmentTransaction ft = null;
        for (int i = 0, count = mTabs.size(); i < count; i++) {
            final TabInfo tab = mTabs.get(i);
            tab.fragment = mFragmentManager.findFragmentByTag(tab.tag);
            // Exact class: a subclass of the tab's class is removed as well.
            if (tab.fragment != null && tab.fragment.getClass() != tab.clss) {
                if (ft == null) {
                    ft = mFragmentManager.beginTransaction();
                }
                ft.remove(tab.fragment);
                tab.fragment = null;
            } else if (tab.fragment != null && !tab.fragment.isDetached()) {
                if (tab.tag.equals(currentTag)) {
                    mLastTab = tab;
                } else {
                    if (ft == null) {
                        ft = mFragmentManager.beginTransaction();
                    }
                    ft.detach(tab.fragment);
                }
            }
        }

        mAttached = true;
        // Joins the same transaction, so removals, detaches and the add commit together.
        ft = doTabChanged(currentTag, ft);
        if (ft != null) {
            ft.commit();
            // Run at once so the current fragment is in place when this returns.
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // From here tab changes reach only the outside listener until attached again.
        mAttached = false;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.curTab = getCurrentTabTag();
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setCurrentTabByTag(ss.curTab);
    }

    @Override
    public void onTabChanged(String tabId) {
        // While detached the fragments stay as they are; onAttachedToWindow catches up.
        if (mAttached) {
            final FragmentTransaction ft = doTabChanged(tabId, null);
            if (ft != null) {
                ft.commit();
            }
        }
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    @Nullable
    private FragmentTransaction doTabChanged(@Nullable String tag, @Nullable FragmentTransaction ft) {
        final TabInfo newTab = getTabInfoForTag(tag);
        // The same tab again returns ft untouched, possibly null.
        if (mLastTab != newTab) {
            if (ft == null) {
                ft = mFragmentManager.beginTransaction();
            }

            if (mLastTab != null && mLastTab.fragment != null) {
                // detached, not removed: the instance (and the view a FixReusedFragment keeps)
                // comes back when the tab is chosen again
                ft.detach(mLastTab.fragment);
            }

            if (newTab != null) {
                if (newTab.fragment == null) {
                    // The tab's class and args as they are now, after any resetTabClass.
                    newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
                    ft.add(mContainerId, newTab.fragment, newTab.tag);
                } else {
                    ft.attach(newTab.fragment);
                }
            }

            mLastTab = newTab;
        }
        return ft;
    }

    @Nullable
    private TabInfo getTabInfoForTag(String tabId) {
        for (int i = 0, count = mTabs.size(); i < count; i++) {
            final TabInfo tab = mTabs.get(i);
            // tag is never null, so a null tabId simply matches nothing.
            if (tab.tag.equals(tabId)) {
                return tab;
            }
        }
        return null;
    }
}
