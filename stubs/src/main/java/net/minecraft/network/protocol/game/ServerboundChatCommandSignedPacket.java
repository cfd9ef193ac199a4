// Stand-in for Minecraft's ServerboundChatCommandSignedPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here; Minecraft's calls its listener.
 */
public record ServerboundChatCommandSignedPacket(String command) implements Packet<ServerGamePacketListener>
{}
