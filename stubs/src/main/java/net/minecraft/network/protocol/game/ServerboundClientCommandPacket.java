// Stand-in for Minecraft's ServerboundClientCommandPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here; Minecraft's calls its listener.
 */
public record ServerboundClientCommandPacket(Action getAction) implements Packet<ServerGamePacketListener>
{
    public enum Action
    {
        PERFORM_RESPAWN, REQUEST_STATS, REQUEST_GAMERULE_VALUES
    }
}
