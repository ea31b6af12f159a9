/*
 * Head of the status-bar chain. It links the given ROM-specific handlers in order and appends a
 * RealStatBarChain as the final link. Every link, including the appended one, gets this helper as
 * its head, and proceed simply starts the walk at the first handler.
 */
package com.fenritec.apptheme.helper;

import android.app.Activity;

import com.fenritec.apptheme.def.RealStatBarChain;
import com.fenritec.apptheme.impl.FlymeSysStatusBarChain;
import com.fenritec.apptheme.impl.MiSysStatusBarChain;
import com.fenritec.apptheme.impl.OppoSysStatusBarChain;
import com.fenritec.lib.inft.ISysStatusBarChain;

/**
 * 改变状态栏颜色
 */

public class StatBarChainHelper extends ISysStatusBarChain {

    public static StatBarChainHelper newInstance() {
        return new StatBarChainHelper(new MiSysStatusBarChain(),
                new OppoSysStatusBarChain(),
                new FlymeSysStatusBarChain());
    }

    /**
     * Needs at least one handler, since an empty array throws at chains[0]; three handlers A, B, C
     * give helper, A, B, C, then Real.
     */
    public StatBarChainHelper(ISysStatusBarChain... chains) {
        setNext(chains[0]);
        setHead(this);
        for (int i = 0; i < chains.length; i++) {
            ISysStatusBarChain cur = chains[i];
            int next = i + 1;
            if (next < chains.length) {
                cur.setNext(chains[next]);
            } else {
                ISysStatusBarChain realChain = new RealStatBarChain();
                realChain.setHead(this);
                cur.setNext(realChain);
            }
            cur.setHead(this);
        }
    }

    @Override
    public Activity proceed(Activity activity) {
        return mNext.proceed(activity);
    }
}
