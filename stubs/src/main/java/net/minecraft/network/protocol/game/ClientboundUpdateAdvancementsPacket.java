// Stand-in for Minecraft's ClientboundUpdateAdvancementsPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here; Minecraft's calls its listener.
 */
public record ClientboundUpdateAdvancementsPacket(boolean reset, java.util.List<String> added) implements Packet<ClientGamePacketListener>
{}
