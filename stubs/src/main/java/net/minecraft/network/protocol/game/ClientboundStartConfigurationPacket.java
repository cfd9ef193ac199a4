// Stand-in for Minecraft's ClientboundStartConfigurationPacket: asks the client to go back to configuration.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundStartConfigurationPacket implements Packet<ClientGamePacketListener>
{
    public static final ClientboundStartConfigurationPacket INSTANCE = new ClientboundStartConfigurationPacket();

    @Override
    public String toString()
    {
        return "ClientboundStartConfigurationPacket";
    }
}
