// Stand-in for Minecraft's ServerboundFinishConfigurationPacket.
package net.minecraft.network.protocol.configuration;

import net.minecraft.network.protocol.Packet;

public record ServerboundFinishConfigurationPacket() implements Packet<net.minecraft.server.network.ServerConfigurationPacketListenerImpl>
{
    @Override
    public void handle(net.minecraft.server.network.ServerConfigurationPacketListenerImpl listener)
    {
        listener.handleConfigurationFinished(this);
    }
}
