// Stand-in for Minecraft's ServerboundChangeDifficultyPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here; Minecraft's calls its listener.
 */
public record ServerboundChangeDifficultyPacket() implements Packet<ServerGamePacketListener>
{}
