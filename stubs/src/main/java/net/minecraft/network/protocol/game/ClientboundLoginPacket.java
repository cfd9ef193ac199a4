// Stand-in for Minecraft's ClientboundLoginPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here; Minecraft's calls its listener.
 */
public record ClientboundLoginPacket(int playerId, net.minecraft.world.level.GameType gameType) implements Packet<ClientGamePacketListener>
{}
