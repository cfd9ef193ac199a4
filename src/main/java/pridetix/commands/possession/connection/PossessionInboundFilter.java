/*
 * Decides whether a serverbound packet reaching a game listener may be handled while that
 * account's body switch is pending. When no switch is pending, or the listener is not a game
 * listener, every packet passes. During a switch, player-loaded packets and all custom payloads
 * are blocked while a reconfiguration is active. Client commands pass only for stats and gamerule
 * requests, and a fixed set of connection, chat and settings packets passes. Any other packet
 * whose class hierarchy includes a net.minecraft class is dropped.
 */
package pridetix.commands.possession.connection;

import pridetix.commands.possession.interfaces.ServerGamePacketListenerImplWithPossession;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ServerboundClientInformationPacket;
import net.minecraft.network.protocol.common.ServerboundCustomClickActionPacket;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ServerboundKeepAlivePacket;
import net.minecraft.network.protocol.common.ServerboundPongPacket;
import net.minecraft.network.protocol.common.ServerboundResourcePackPacket;
import net.minecraft.network.protocol.cookie.ServerboundCookieResponsePacket;
import net.minecraft.network.protocol.game.ServerboundAcceptTeleportationPacket;
import net.minecraft.network.protocol.game.ServerboundChangeDifficultyPacket;
import net.minecraft.network.protocol.game.ServerboundChatAckPacket;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundChatCommandSignedPacket;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.network.protocol.game.ServerboundChatSessionUpdatePacket;
import net.minecraft.network.protocol.game.ServerboundChunkBatchReceivedPacket;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.network.protocol.game.ServerboundCommandSuggestionPacket;
import net.minecraft.network.protocol.game.ServerboundConfigurationAcknowledgedPacket;
import net.minecraft.network.protocol.game.ServerboundDebugSubscriptionRequestPacket;
import net.minecraft.network.protocol.game.ServerboundLockDifficultyPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerLoadedPacket;
import net.minecraft.network.protocol.game.ServerboundSetGameRulePacket;
import net.minecraft.network.protocol.ping.ServerboundPingRequestPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class PossessionInboundFilter
{
    public static boolean allowPacketHandling(Packet<?> packet, PacketListener listener)
    {
        if (!(listener instanceof ServerGamePacketListenerImpl)) return true;
        PossessionConnectionState state = ((ServerGamePacketListenerImplWithPossession) listener).getPossessionState$TISCM();
        if (!state.isClientSwitchPending()) return true;

        if (packet instanceof ServerboundPlayerLoadedPacket)
        {
            // A player-loaded packet passes only when the switch has no reconfiguration running.
            return state.getReconfiguration() == null;
        }
        if (packet instanceof ServerboundClientCommandPacket)
        {
            ServerboundClientCommandPacket.Action action = ((ServerboundClientCommandPacket) packet).getAction();
            // A respawn request, for example, is dropped; only these two request actions go
            // through.
            return action == ServerboundClientCommandPacket.Action.REQUEST_STATS ||
                    action == ServerboundClientCommandPacket.Action.REQUEST_GAMERULE_VALUES;
        }
        if (packet instanceof ServerboundCustomPayloadPacket)
        {
            // No custom payloads are handled while reconfiguring
            if (state.getReconfiguration() != null) return false;

            // Outside reconfiguration, the payload's type id decides the outcome through
            // allowCustomPayloadDuringSwitch.
            Identifier identifier = ((ServerboundCustomPayloadPacket)packet).payload().type().id();
            return allowCustomPayloadDuringSwitch(identifier);
        }
        // Packets that are still handled while a switch is pending
        if (packet instanceof ServerboundAcceptTeleportationPacket ||
                packet instanceof ServerboundClientInformationPacket ||
                packet instanceof ServerboundKeepAlivePacket ||
                packet instanceof ServerboundResourcePackPacket ||
                packet instanceof ServerboundPongPacket ||
                packet instanceof ServerboundChunkBatchReceivedPacket ||
                packet instanceof ServerboundConfigurationAcknowledgedPacket ||
                packet instanceof ServerboundPingRequestPacket ||
                packet instanceof ServerboundCookieResponsePacket ||
                packet instanceof ServerboundChatPacket ||
                packet instanceof ServerboundCommandSuggestionPacket ||
                packet instanceof ServerboundChatAckPacket ||
                packet instanceof ServerboundChatCommandPacket ||
                packet instanceof ServerboundChatSessionUpdatePacket ||
                packet instanceof ServerboundChatCommandSignedPacket ||
                packet instanceof ServerboundChangeDifficultyPacket ||
                packet instanceof ServerboundLockDifficultyPacket ||
                packet instanceof ServerboundDebugSubscriptionRequestPacket ||
                packet instanceof ServerboundCustomClickActionPacket ||
                packet instanceof ServerboundSetGameRulePacket)
        {
            return true;
        }

        // Walks from the packet class up through its superclasses. A mod packet that extends a
        // vanilla class therefore counts as vanilla and is dropped.
        for (Class<?> type = packet.getClass(); type != null; type = type.getSuperclass())
        {
            if (type.getName().startsWith("net.minecraft."))
            {
                // Fail closed: other vanilla packet classes are dropped
                return false;
            }
        }
        // Packets outside the minecraft namespace are let through
        return !packet.type().id().getNamespace().equals("minecraft");
    }

    private static boolean allowCustomPayloadDuringSwitch(Identifier identifier)
    {
        // Returns false only for the listed ids; every other id, including unknown mod payloads,
        // is allowed.
        return switch (identifier.toString())
        {
            // Mouse Wheelie inventory reordering packets
            case "mousewheelie:reorder_inventory_c2s",
                 "mousewheelie:reorder_inventory",
                 "mousewheelie:pick_from_inventory",
                 // Jade's block / entity data requests
                 "jade:request_tile",
                 "jade:request_block",
                 "jade:request_entity" -> false;
            default -> true;
        };
    }
}
