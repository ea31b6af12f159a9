/*
 * Shows a waiting screen until the host has connected to this app, then starts the subclass's
 * entry Intent and finishes. If the Application is not a RemoteConnectApplication, it forwards at
 * once. Otherwise a background thread polls the Application, and a tap on the text skips the wait.
 * The isGoNext flag is shared by the UI and polling threads; it makes the forward run once and
 * ends the poll.
 */
package com.fenritec.appremote;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public abstract class RemoteConnectActivity extends Activity implements View.OnClickListener {

    private TextView textView;
    /**
     * Volatile so that the polling thread sees a forward made by a tap.
     */
    private volatile boolean isGoNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_wait_remote_connect);
        textView = (TextView) findViewById(R.id.text);
        Application application = getApplication();
        if (!(application instanceof RemoteConnectApplication)) {
            goEnterActivity();
        } else {
            textView.setOnClickListener(this);
            enterWait((RemoteConnectApplication) application);
        }
    }

    private void enterWait(final RemoteConnectApplication remoteConnectApplication) {
        new Thread() {
            @Override
            public void run() {
                // Wait up to 10 seconds for the host to connect to this plugin
                long maxTime = System.currentTimeMillis() + 10*1000;
                // Polls every 50 ms; isGoNext ends the loop early.
                while (System.currentTimeMillis() < maxTime && !isGoNext) {
                    if (!remoteConnectApplication.isHostConnectToThisPlugin()) {
                        try {
                            sleep(50);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    goEnterActivity();
                    return;
                }
                // On timeout it still forwards, just without a connected host.
                goEnterActivity();
            }
        }.start();
    }

    private void goEnterActivity() {
        if (isGoNext) {
            return;
        }
        isGoNext = true;
        startActivity(getEnterIntent());
        finish();
    }

    @Override
    public void onClick(View v) {
        goEnterActivity();
    }

    public abstract Intent getEnterIntent();
}
