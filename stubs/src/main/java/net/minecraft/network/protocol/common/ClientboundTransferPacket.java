// Stand-in for Minecraft's ClientboundTransferPacket.
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here; Minecraft's calls its listener.
 */
public record ClientboundTransferPacket(String host, int port) implements Packet<net.minecraft.network.protocol.game.ClientGamePacketListener>
{}
