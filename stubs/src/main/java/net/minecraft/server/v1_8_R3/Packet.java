// Stand-in for Minecraft 1.8's Packet (no registry serves the server): what the client does with it.
package net.minecraft.server.v1_8_R3;

import standin.StandInPlayer;

public interface Packet {
    void handle(StandInPlayer client);
}
