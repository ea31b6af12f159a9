/*
 * Supplies the RemoteConnectActivity parent with an explicit intent that opens MainActivity.
 */
package com.fenritec.cim;

import android.content.Intent;

import com.fenritec.appremote.RemoteConnectActivity;

public class EnterActivity extends RemoteConnectActivity {
    @Override
    public Intent getEnterIntent() {
        return new Intent(this, MainActivity.class);
    }
}
