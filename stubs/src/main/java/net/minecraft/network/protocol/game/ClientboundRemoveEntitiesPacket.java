// Stand-in for Minecraft's ClientboundRemoveEntitiesPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here; Minecraft's calls its listener.
 */
public record ClientboundRemoveEntitiesPacket(java.util.List<Integer> entityIds) implements Packet<ClientGamePacketListener>
{}
