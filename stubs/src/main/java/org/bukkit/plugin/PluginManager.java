// Stand-in for the Bukkit API's PluginManager: the member that DSGVO calls.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);
}
