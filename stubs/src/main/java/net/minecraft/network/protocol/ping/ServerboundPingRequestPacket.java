// Stand-in for Minecraft's ServerboundPingRequestPacket.
package net.minecraft.network.protocol.ping;

import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here; Minecraft's calls its listener.
 */
public record ServerboundPingRequestPacket(long time) implements Packet<net.minecraft.network.protocol.game.ServerGamePacketListener>
{}
