// Stand-in for CraftBukkit 1.18's CraftPlayer: a player of the stand-in server at 1.18.
package org.bukkit.craftbukkit.v1_18_R2.entity;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.server.level.EntityPlayer;
import net.minecraft.server.network.PlayerConnection;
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
