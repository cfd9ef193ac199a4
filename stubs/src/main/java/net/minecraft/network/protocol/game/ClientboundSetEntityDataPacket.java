// Stand-in for Minecraft's ClientboundSetEntityDataPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here; Minecraft's calls its listener.
 */
public record ClientboundSetEntityDataPacket(int id, java.util.List<net.minecraft.network.syncher.SynchedEntityData.DataValue<?>> packedItems) implements Packet<ClientGamePacketListener>
{}
