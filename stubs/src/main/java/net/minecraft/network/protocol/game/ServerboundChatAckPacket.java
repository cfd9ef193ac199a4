// Stand-in for Minecraft's ServerboundChatAckPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here; Minecraft's calls its listener.
 */
public record ServerboundChatAckPacket(int offset) implements Packet<ServerGamePacketListener>
{}
