// Stand-in for the Bukkit API's BookMeta: the members that DSGVO calls.
package org.bukkit.inventory.meta;

public interface BookMeta extends ItemMeta {
    boolean setTitle(String title);

    void setAuthor(String author);
}
