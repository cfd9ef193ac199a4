// Stand-in for Minecraft's ConfigurationProtocols.
package net.minecraft.network.protocol.configuration;

import net.minecraft.network.PacketListener;
import net.minecraft.network.ProtocolInfo;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;

public class ConfigurationProtocols
{
    public static final ProtocolInfo<PacketListener> CLIENTBOUND = new ProtocolInfo<>("configuration", PacketFlow.CLIENTBOUND);
    public static final ProtocolInfo<ServerConfigurationPacketListenerImpl> SERVERBOUND = new ProtocolInfo<>("configuration", PacketFlow.SERVERBOUND);
}
