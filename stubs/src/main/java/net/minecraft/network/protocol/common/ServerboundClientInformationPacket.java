// Stand-in for Minecraft's ServerboundClientInformationPacket.
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.Packet;

public record ServerboundClientInformationPacket(net.minecraft.server.level.ClientInformation information) implements Packet<net.minecraft.network.protocol.common.ServerCommonPacketListener>
{
    @Override
    public void handle(net.minecraft.network.protocol.common.ServerCommonPacketListener listener)
    {
        listener.handleClientInformation(this);
    }
}
