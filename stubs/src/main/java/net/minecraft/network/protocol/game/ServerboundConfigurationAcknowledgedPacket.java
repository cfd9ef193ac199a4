// Stand-in for Minecraft's ServerboundConfigurationAcknowledgedPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundConfigurationAcknowledgedPacket() implements Packet<ServerGamePacketListener>
{
    @Override
    public void handle(ServerGamePacketListener listener)
    {
        listener.handleConfigurationAcknowledged(this);
    }
}
