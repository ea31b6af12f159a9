// Stand-in for RePlugin's RePlugin entry class (Qihoo360 plugin framework, not served by any
// registry): here everything runs in one app, so a plugin counts as installed, its components are
// plain ComponentNames and starting one is an ordinary Context.startActivity.
package com.qihoo360.replugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;

public final class RePlugin {

    private RePlugin() {
    }

    /** Plugins are part of the single app, so every plugin counts as installed. */
    public static boolean isPluginInstalled(String pluginName) {
        return true;
    }

    public static ComponentName createComponentName(String pluginName, String className) {
        return new ComponentName(pluginName, className);
    }

    public static Intent createIntent(String pluginName, String className) {
        Intent intent = new Intent();
        intent.setComponent(createComponentName(pluginName, className));
        return intent;
    }

    public static boolean startActivity(Context context, Intent intent) {
        context.startActivity(intent);
        return true;
    }

    /**
     * Nothing is unpacked: an existing APK file is accepted and named after its file name without
     * the ".apk" extension. A missing file gives null, as a failed install does.
     */
    public static PluginInfo install(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        String name = file.getName();
        if (name.endsWith(".apk")) {
            name = name.substring(0, name.length() - ".apk".length());
        }
        return new PluginInfo(name);
    }
}
