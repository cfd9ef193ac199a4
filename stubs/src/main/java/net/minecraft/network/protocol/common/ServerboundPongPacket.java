// Stand-in for Minecraft's ServerboundPongPacket.
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here; Minecraft's calls its listener.
 */
public record ServerboundPongPacket(int id) implements Packet<net.minecraft.network.protocol.game.ServerGamePacketListener>
{}
