// Stand-in for Minecraft's ServerboundKeepAlivePacket.
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.Packet;

public record ServerboundKeepAlivePacket(long id) implements Packet<net.minecraft.network.protocol.common.ServerCommonPacketListener>
{
    @Override
    public void handle(net.minecraft.network.protocol.common.ServerCommonPacketListener listener)
    {
        listener.handleKeepAlive(this);
    }
}
