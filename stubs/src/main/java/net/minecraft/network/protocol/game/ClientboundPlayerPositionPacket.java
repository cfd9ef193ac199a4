// Stand-in for Minecraft's ClientboundPlayerPositionPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here; Minecraft's calls its listener.
 */
public record ClientboundPlayerPositionPacket(int id, net.minecraft.world.entity.PositionMoveRotation change, java.util.Set<net.minecraft.world.entity.Relative> relatives) implements Packet<ClientGamePacketListener>
{}
