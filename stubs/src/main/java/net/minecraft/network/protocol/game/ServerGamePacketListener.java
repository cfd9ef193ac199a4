// Stand-in for Minecraft's ServerGamePacketListener: the game-phase handlers the stand-in packets call.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.common.ServerCommonPacketListener;

/**
 * Declares only these eight handlers; Minecraft's interface has one for each game packet.
 */
public interface ServerGamePacketListener extends ServerCommonPacketListener
{
    void handleChat(ServerboundChatPacket packet);

    void handleChatCommand(ServerboundChatCommandPacket packet);

    void handleChatSessionUpdate(ServerboundChatSessionUpdatePacket packet);

    void handleAcceptTeleportPacket(ServerboundAcceptTeleportationPacket packet);

    void handleConfigurationAcknowledged(ServerboundConfigurationAcknowledgedPacket packet);

    void handleEditBook(ServerboundEditBookPacket packet);

    void handleSignUpdate(ServerboundSignUpdatePacket packet);

    void handleTeleportToEntityPacket(ServerboundTeleportToEntityPacket packet);
}
