// Stand-in for RePlugin's PluginInfo (Qihoo360 plugin framework, not served by any registry):
// only carries the plugin name that RePlugin.install gives back.
package com.qihoo360.replugin.model;

public class PluginInfo {

    private final String name;

    public PluginInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
