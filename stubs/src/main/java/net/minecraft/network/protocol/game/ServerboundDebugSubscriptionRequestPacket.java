// Stand-in for Minecraft's ServerboundDebugSubscriptionRequestPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here; Minecraft's calls its listener.
 */
public record ServerboundDebugSubscriptionRequestPacket() implements Packet<ServerGamePacketListener>
{}
