// Stand-in for CraftBukkit 1.8's CraftPlayer: a player of the stand-in server at 1.8.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PlayerConnection;
import standin.SpigotServer;
import standin.StandInPlayer;

public class CraftPlayer extends StandInPlayer {
    private final EntityPlayer handle = new EntityPlayer(new PlayerConnection(this));

    public CraftPlayer(SpigotServer server, String name, UUID uuid, Collection<String> permissions) {
        super(server, name, uuid, permissions);
    }

    public EntityPlayer getHandle() {
        return handle;
    }
}
