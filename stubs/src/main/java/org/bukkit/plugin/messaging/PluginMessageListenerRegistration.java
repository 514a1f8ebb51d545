// Stand-in for the Bukkit API's PluginMessageListenerRegistration: a listener of an incoming channel.
package org.bukkit.plugin.messaging;

public final class PluginMessageListenerRegistration {
    private final PluginMessageListener listener;

    public PluginMessageListenerRegistration(PluginMessageListener listener) {
        this.listener = listener;
    }

    public PluginMessageListener getListener() {
        return listener;
    }
}
