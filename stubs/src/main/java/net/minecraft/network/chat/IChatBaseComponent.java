// Stand-in for Minecraft 1.18's IChatBaseComponent: chat JSON, parsed with bungeecord-chat.
package net.minecraft.network.chat;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

public class IChatBaseComponent {
    /**
     * This field, holding the bungeecord-chat parse, does not exist on the real Minecraft type.
     */
    public final BaseComponent[] components;

    IChatBaseComponent(BaseComponent[] components) {
        this.components = components;
    }

    public static class ChatSerializer {
        public static IChatMutableComponent a(String json) {
            return new IChatMutableComponent(ComponentSerializer.parse(json));
        }
    }
}
