// Stand-in for Minecraft 1.18's EntityPlayer: the connection field b that DSGVO reads.
package net.minecraft.server.level;

import net.minecraft.server.network.PlayerConnection;

public class EntityPlayer {
    public final PlayerConnection b;

    public EntityPlayer(PlayerConnection b) {
        this.b = b;
    }
}
