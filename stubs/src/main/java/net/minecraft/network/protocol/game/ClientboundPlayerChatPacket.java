// Stand-in for Minecraft's ClientboundPlayerChatPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here; Minecraft's calls its listener.
 */
public record ClientboundPlayerChatPacket(java.util.UUID sender, String body, boolean signed, net.minecraft.network.chat.ChatType.Bound chatType) implements Packet<ClientGamePacketListener>
{}
