// Stand-in for Minecraft's ServerboundCustomClickActionPacket.
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here; Minecraft's calls its listener.
 */
public record ServerboundCustomClickActionPacket() implements Packet<net.minecraft.network.protocol.game.ServerGamePacketListener>
{}
