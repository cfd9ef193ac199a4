// Stand-in for Minecraft's ServerboundCookieResponsePacket.
package net.minecraft.network.protocol.cookie;

import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here; Minecraft's calls its listener.
 */
public record ServerboundCookieResponsePacket() implements Packet<net.minecraft.network.protocol.game.ServerGamePacketListener>
{}
