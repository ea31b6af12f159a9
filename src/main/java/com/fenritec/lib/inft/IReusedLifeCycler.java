/*
 * Contract for a screen that supplies its layout id, says whether reused-lifecycle handling
 * applies, and gets hooks for view creation and reuse.
 */
package com.fenritec.lib.inft;

import android.os.Bundle;

public interface IReusedLifeCycler {
    int getLayoutId();

    boolean isFixReusedLifeCycle();

    void doSomeThingOnCreateView();

    void onViewReused(Bundle savedInstanceState);

    void initView(Bundle savedInstanceState);
}
