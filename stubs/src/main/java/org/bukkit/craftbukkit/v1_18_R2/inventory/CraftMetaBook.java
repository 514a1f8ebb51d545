// Stand-in for CraftBukkit 1.18's CraftMetaBook: its pages are chat JSON.
package org.bukkit.craftbukkit.v1_18_R2.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;
import standin.StandInMetaBook;

public class CraftMetaBook extends StandInMetaBook {
    private List<String> pages = new ArrayList<>();

    @Override
    public List<BaseComponent[]> pageComponents() {
        return pages.stream().map(ComponentSerializer::parse).collect(Collectors.toList());
    }
}
