/*
 * Entry activity whose only override returns the intent that opens MenstActivity.
 */
package com.fenritec.plugin_menst;

import android.content.Intent;

import com.fenritec.appremote.RemoteConnectActivity;

public class EnterActivity extends RemoteConnectActivity {
    @Override
    public Intent getEnterIntent() {
        return new Intent(this, MenstActivity.class);
    }

}
