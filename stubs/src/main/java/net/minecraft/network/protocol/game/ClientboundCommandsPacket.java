// Stand-in for Minecraft's ClientboundCommandsPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here; Minecraft's calls its listener.
 */
public record ClientboundCommandsPacket(java.util.List<String> commands) implements Packet<ClientGamePacketListener>
{}
