// Stand-in for the Bukkit API's Messenger: the members that DSGVO calls.
package org.bukkit.plugin.messaging;

import org.bukkit.plugin.Plugin;

public interface Messenger {
    void registerOutgoingPluginChannel(Plugin source, String channel);

    PluginMessageListenerRegistration registerIncomingPluginChannel(Plugin source, String channel, PluginMessageListener listener);
}
