/*
 * Web fragment whose default page address is fetched from the IAppVarProvider instance looked up
 * through SunHermes on every getDefUrl call.
 */
package com.fenritec.app.fragment;

import com.fenritec.appremote.intf.IAppVarProvider;
import com.qihoo360.replguin.webview.SimpleWebFragment;
import com.soltezo.hermes.core.SunHermes;

public class DefParlorFragment extends SimpleWebFragment {

    public DefParlorFragment() {
    }

    @Override
    public String getDefUrl() {
        IAppVarProvider iAppVarProvider=SunHermes.getDefault().getInstance(IAppVarProvider.class);
        return iAppVarProvider.getWebDefParlorUrl();
    }
}
