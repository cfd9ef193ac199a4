// Stand-in for Minecraft's ServerboundEditBookPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Minecraft's also carries slot and title.
 */
public record ServerboundEditBookPacket(java.util.List<String> pages) implements Packet<ServerGamePacketListener>
{
    @Override
    public void handle(ServerGamePacketListener listener)
    {
        listener.handleEditBook(this);
    }
}
