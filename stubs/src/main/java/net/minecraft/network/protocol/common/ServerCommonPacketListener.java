// Stand-in for Minecraft's ServerCommonPacketListener: handlers shared by the configuration and game phases.
package net.minecraft.network.protocol.common;

import net.minecraft.network.PacketListener;

public interface ServerCommonPacketListener extends PacketListener
{
    void handleKeepAlive(ServerboundKeepAlivePacket packet);

    void handleResourcePackResponse(ServerboundResourcePackPacket packet);

    void handleClientInformation(ServerboundClientInformationPacket packet);
}
