// Stand-in for Minecraft 1.18's IChatMutableComponent: what ChatSerializer.a answers.
package net.minecraft.network.chat;

import net.md_5.bungee.api.chat.BaseComponent;

public class IChatMutableComponent extends IChatBaseComponent {
    IChatMutableComponent(BaseComponent[] components) {
        super(components);
    }
}
