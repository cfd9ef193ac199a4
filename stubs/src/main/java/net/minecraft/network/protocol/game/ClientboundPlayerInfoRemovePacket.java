// Stand-in for Minecraft's ClientboundPlayerInfoRemovePacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here; Minecraft's calls its listener.
 */
public record ClientboundPlayerInfoRemovePacket(java.util.List<java.util.UUID> profileIds) implements Packet<ClientGamePacketListener>
{}
