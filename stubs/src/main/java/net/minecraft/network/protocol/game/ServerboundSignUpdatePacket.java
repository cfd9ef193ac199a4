// Stand-in for Minecraft's ServerboundSignUpdatePacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Minecraft's also carries position and side.
 */
public record ServerboundSignUpdatePacket(java.util.List<String> lines) implements Packet<ServerGamePacketListener>
{
    @Override
    public void handle(ServerGamePacketListener listener)
    {
        listener.handleSignUpdate(this);
    }
}
