// Stand-in for Minecraft's ClientboundFinishConfigurationPacket.
package net.minecraft.network.protocol.configuration;

import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here; Minecraft's calls its listener.
 */
public record ClientboundFinishConfigurationPacket() implements Packet<net.minecraft.network.PacketListener>
{}
