// Stand-in for CraftBukkit 1.18's CraftChatMessage: a component written as chat JSON with bungeecord-chat.
package org.bukkit.craftbukkit.v1_18_R2.util;

import net.md_5.bungee.chat.ComponentSerializer;
import net.minecraft.network.chat.IChatBaseComponent;

public final class CraftChatMessage {
    public static String toJSON(IChatBaseComponent component) {
        return ComponentSerializer.toString(component.components);
    }
}
