// Stand-in for Minecraft 1.8's PacketDataSerializer: a payload.
package net.minecraft.server.v1_8_R3;

import io.netty.buffer.ByteBuf;

public class PacketDataSerializer {
    public final ByteBuf buffer;

    public PacketDataSerializer(ByteBuf buffer) {
        this.buffer = buffer;
    }
}
