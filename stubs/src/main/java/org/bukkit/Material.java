// Stand-in for the Bukkit API's Material: the two that DSGVO uses.
package org.bukkit;

public enum Material {
    AIR, WRITTEN_BOOK
}
