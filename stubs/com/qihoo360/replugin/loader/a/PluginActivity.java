// Stand-in for RePlugin's PluginActivity base class (Qihoo360 plugin framework, not served by any
// registry): plugin screens run inside the one app here, so it is a plain Activity.
package com.qihoo360.replugin.loader.a;

import android.app.Activity;

public class PluginActivity extends Activity {
}
