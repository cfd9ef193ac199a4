// Stand-in for Minecraft's ClientboundContainerSetContentPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here; Minecraft's calls its listener.
 */
public record ClientboundContainerSetContentPacket(int containerId, java.util.List<String> items) implements Packet<ClientGamePacketListener>
{}
