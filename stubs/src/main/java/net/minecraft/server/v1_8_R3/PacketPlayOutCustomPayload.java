// Stand-in for Minecraft 1.8's PacketPlayOutCustomPayload: "MC|BOpen" opens the book in hand.
package net.minecraft.server.v1_8_R3;

import standin.StandInPlayer;

public class PacketPlayOutCustomPayload implements Packet {
    private final String channel;

    public PacketPlayOutCustomPayload(String channel, PacketDataSerializer data) {
        this.channel = channel;
    }

    @Override
    public void handle(StandInPlayer client) {
        if (channel.equals("MC|BOpen")) {
            client.showHeldBook();
        }
    }
}
