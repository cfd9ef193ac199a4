// Stand-in for Minecraft's ClientboundDebugSamplePacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here; Minecraft's calls its listener.
 */
public record ClientboundDebugSamplePacket(long[] sample) implements Packet<ClientGamePacketListener>
{}
