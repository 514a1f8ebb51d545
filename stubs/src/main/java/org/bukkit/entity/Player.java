// Stand-in for the Bukkit API's Player: the members that DSGVO calls.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;

public interface Player extends CommandSender {
    String getName();

    UUID getUniqueId();

    boolean isOp();

    boolean hasPermission(String permission);

    PlayerInventory getInventory();

    boolean teleport(Location location);

    void sendPluginMessage(Plugin source, String channel, byte[] message);
}
