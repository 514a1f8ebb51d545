// Stand-in for the Bukkit API's PlayerInventory: the members that DSGVO calls.
package org.bukkit.inventory;

public interface PlayerInventory {
    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    int getHeldItemSlot();

    void setHeldItemSlot(int slot);
}
