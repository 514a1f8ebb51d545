// Stand-in for Minecraft 1.18's PacketPlayOutOpenBook: opens the book in the main hand.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.EnumHand;
import standin.StandInPlayer;

public class PacketPlayOutOpenBook implements Packet {
    /**
     * The hand is ignored here, unlike Minecraft, which opens the book in the hand named.
     */
    public PacketPlayOutOpenBook(EnumHand hand) {
    }

    @Override
    public void handle(StandInPlayer client) {
        client.showHeldBook();
    }
}
