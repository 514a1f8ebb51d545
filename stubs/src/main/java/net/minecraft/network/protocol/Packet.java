// Stand-in for Minecraft 1.18's Packet (no registry serves the server): what the client does with it.
package net.minecraft.network.protocol;

import standin.StandInPlayer;

public interface Packet {
    void handle(StandInPlayer client);
}
