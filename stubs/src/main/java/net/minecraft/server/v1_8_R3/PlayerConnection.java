// Stand-in for Minecraft 1.8's PlayerConnection: a packet sent reaches the player's screen.
package net.minecraft.server.v1_8_R3;

import standin.StandInPlayer;

public class PlayerConnection {
    private final StandInPlayer client;

    public PlayerConnection(StandInPlayer client) {
        this.client = client;
    }

    public void sendPacket(Packet packet) {
        packet.handle(client);
    }
}
