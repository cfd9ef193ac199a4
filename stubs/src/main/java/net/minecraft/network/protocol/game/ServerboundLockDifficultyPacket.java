// Stand-in for Minecraft's ServerboundLockDifficultyPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here; Minecraft's calls its listener.
 */
public record ServerboundLockDifficultyPacket(boolean locked) implements Packet<ServerGamePacketListener>
{}
