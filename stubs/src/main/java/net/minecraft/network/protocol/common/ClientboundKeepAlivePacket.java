// Stand-in for Minecraft's ClientboundKeepAlivePacket.
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here; Minecraft's calls its listener.
 */
public record ClientboundKeepAlivePacket(long id) implements Packet<net.minecraft.network.protocol.game.ClientGamePacketListener>
{}
