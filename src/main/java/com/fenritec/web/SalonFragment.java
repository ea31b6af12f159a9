/*
 * Web fragment that reuses X5WebFragmentV4 but, when no url argument is set, falls back to the
 * parlor URL from IAppVarProvider instead of the general default. It also makes the hosting
 * activity's status bar transparent whenever onFragmentResume runs.
 */
package com.fenritec.web;

import com.fenritec.appremote.intf.IAppVarProvider;
import com.fenritec.appremote.intf.IBaseActivity;
import com.fenritec.appremote.intf.IX5WebEvent;
import com.soltezo.hermes.core.SunHermes;

public class SalonFragment extends X5WebFragmentV4 implements IX5WebEvent {
    @Override
    public String getDefUrl() {
        return SunHermes.getDefault().getInstance(IAppVarProvider.class).getWebDefParlorUrl();
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        setStatusBarRes(android.R.color.transparent);
    }

    public void setStatusBarRes(int colorRes) {
        IBaseActivity activity = SunHermes.getDefault().getInstanceDynamic(true, IBaseActivity.class);
        activity.setStatusBarRes(colorRes);
    }
}
