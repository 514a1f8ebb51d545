// Stand-in for Minecraft 1.18's PlayerConnection: a packet sent (a) reaches the player's screen.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import standin.StandInPlayer;

public class PlayerConnection {
    private final StandInPlayer client;

    public PlayerConnection(StandInPlayer client) {
        this.client = client;
    }

    public void a(Packet packet) {
        packet.handle(client);
    }
}
