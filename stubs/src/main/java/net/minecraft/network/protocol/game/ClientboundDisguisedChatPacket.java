// Stand-in for Minecraft's ClientboundDisguisedChatPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here; Minecraft's calls its listener.
 */
public record ClientboundDisguisedChatPacket(net.minecraft.network.chat.Component message) implements Packet<ClientGamePacketListener>
{}
