// Stand-in for Minecraft's ServerboundResourcePackPacket.
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.Packet;

/**
 * Minecraft's also carries the response action.
 */
public record ServerboundResourcePackPacket(java.util.UUID id) implements Packet<net.minecraft.network.protocol.common.ServerCommonPacketListener>
{
    @Override
    public void handle(net.minecraft.network.protocol.common.ServerCommonPacketListener listener)
    {
        listener.handleResourcePackResponse(this);
    }
}
