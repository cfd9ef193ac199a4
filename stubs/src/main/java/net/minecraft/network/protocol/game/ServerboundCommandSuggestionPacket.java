// Stand-in for Minecraft's ServerboundCommandSuggestionPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here; Minecraft's calls its listener.
 */
public record ServerboundCommandSuggestionPacket(int id, String command) implements Packet<ServerGamePacketListener>
{}
