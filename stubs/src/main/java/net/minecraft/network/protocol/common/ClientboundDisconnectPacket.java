// Stand-in for Minecraft's ClientboundDisconnectPacket.
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here; Minecraft's calls its listener.
 */
public record ClientboundDisconnectPacket(net.minecraft.network.chat.Component reason) implements Packet<net.minecraft.network.protocol.game.ClientGamePacketListener>
{}
