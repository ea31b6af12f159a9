/*
 * Application class for the plugin; its behaviour comes from RemoteConnectApplication.
 */
package com.fenritec.plugin_menst;

import com.fenritec.appremote.RemoteConnectApplication;

public class App extends RemoteConnectApplication {
}
