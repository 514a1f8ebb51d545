// Stand-in for CraftBukkit 1.8's CraftMetaBook: its pages are chat components.
package org.bukkit.craftbukkit.v1_8_R3.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.md_5.bungee.api.chat.BaseComponent;
import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import standin.StandInMetaBook;

public class CraftMetaBook extends StandInMetaBook {
    public List<IChatBaseComponent> pages = new ArrayList<>();

    @Override
    public List<BaseComponent[]> pageComponents() {
        return pages.stream().map(page -> page.components).collect(Collectors.toList());
    }
}
