// Stand-in for the Bukkit API's ItemStack: a written book's meta is the running version's CraftMetaBook.
package org.bukkit.inventory;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

import standin.SpigotServer;

public class ItemStack {
    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    /**
     * Unlike Bukkit, this returns the same meta, not a copy.
     */
    public ItemMeta getItemMeta() {
        if (meta == null) {
            meta = ((SpigotServer) Bukkit.getServer()).newBookMeta();
        }
        return meta;
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta;
        return true;
    }
}
