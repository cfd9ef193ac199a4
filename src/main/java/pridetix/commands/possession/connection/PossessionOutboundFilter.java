/*
 * Classifies clientbound packets into routes, and each route decides three things. It sets what
 * happens when a detached body sends the packet and what happens while the account is
 * reconfiguring. It also sets whether the packet is suppressed on a game listener that has a
 * possession session. getRoute tests packet types in a fixed order and falls back to DEFAULT.
 * rewriteForClient applies the possession packet rewriter only for listeners that have a session
 * and no reconfiguration in progress.
 */
package pridetix.commands.possession.connection;

import pridetix.commands.possession.PossessionManager;
import pridetix.commands.possession.PossessionSession;
import pridetix.commands.possession.interfaces.ServerGamePacketListenerImplWithPossession;
import pridetix.commands.possession.packet.PossessionPacketRewriter;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundKeepAlivePacket;
import net.minecraft.network.protocol.game.ClientboundCommandsPacket;
import net.minecraft.network.protocol.game.ClientboundDebugSamplePacket;
import net.minecraft.network.protocol.game.ClientboundDisguisedChatPacket;
import net.minecraft.network.protocol.game.ClientboundLowDiskSpaceWarningPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ClientboundTabListPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class PossessionOutboundFilter
{
    public enum Route
    {
        /**
         * Arguments are detached delivery, suppression for a listener with a session, and
         * configuration-phase delivery. For example, ACCOUNT_NOTIFICATION is forwarded from the
         * body, suppressed on the account's own listener, and deferred during reconfiguration.
         */
        DEFAULT(DetachedDelivery.DISCARD, false, ConfigurationDelivery.DISCARD),
        ACCOUNT_NOTIFICATION(DetachedDelivery.FORWARD_TO_ACCOUNT, true, ConfigurationDelivery.DEFER_ACCOUNT),
        COMMAND_TREE(DetachedDelivery.FORWARD_TO_ACCOUNT, true, ConfigurationDelivery.DISCARD),
        LIVE_SAMPLE(DetachedDelivery.SEND_THROUGH_GAME_LISTENER, false, ConfigurationDelivery.DISCARD),
        PLAYER_LIST(DetachedDelivery.DISCARD, false, ConfigurationDelivery.DEFER_PLAYER_LIST),
        KEEP_ALIVE(DetachedDelivery.DISCARD, false, ConfigurationDelivery.SEND);

        public final DetachedDelivery detachedDelivery;
        public final ConfigurationDelivery configurationDelivery;
        private final boolean suppressForControlledPlayer;

        Route(DetachedDelivery detachedDelivery, boolean suppressForControlledPlayer,
                ConfigurationDelivery configurationDelivery)
        {
            this.detachedDelivery = detachedDelivery;
            this.suppressForControlledPlayer = suppressForControlledPlayer;
            this.configurationDelivery = configurationDelivery;
        }

        public boolean shouldSuppress(ServerGamePacketListenerImpl gameListener, Packet<?> packet)
        {
            // Suppression applies only to routes flagged for it, and only when the listener has a
            // session.
            if (!this.suppressForControlledPlayer ||
                    PossessionManager.getInstance().findSessionByGameListener(gameListener) == null)
            {
                return false;
            }
            // System chat sent while sendAccountPlayerChat has marked this listener is let
            // through; every other packet on a flagged route is suppressed.
            return !(packet instanceof ClientboundSystemChatPacket) ||
                    !DetachedPlayerNetworkHandler.isSendingAccountPlayerChat(gameListener);
        }
    }

    public enum DetachedDelivery
    {
        DISCARD,
        FORWARD_TO_ACCOUNT,
        SEND_THROUGH_GAME_LISTENER
    }

    public enum ConfigurationDelivery
    {
        DISCARD,
        SEND,
        DEFER_ACCOUNT,
        DEFER_PLAYER_LIST
    }

    public static Route getRoute(Packet<?> packet)
    {
        // An overlay system chat packet matches no branch and ends up as DEFAULT, so a body drops
        // it and configuration delivery discards it.
        if (packet instanceof ClientboundCommandsPacket)
        {
            return Route.COMMAND_TREE;
        }
        // Notifications meant for the account; system chat only when not shown as an overlay
        if (packet instanceof ClientboundTabListPacket ||
                packet instanceof ClientboundLowDiskSpaceWarningPacket ||
                packet instanceof ClientboundDisguisedChatPacket ||
                (packet instanceof ClientboundSystemChatPacket && !((ClientboundSystemChatPacket) packet).overlay()))
        {
            return Route.ACCOUNT_NOTIFICATION;
        }
        if (packet instanceof ClientboundDebugSamplePacket)
        {
            return Route.LIVE_SAMPLE;
        }
        if (packet instanceof ClientboundPlayerInfoUpdatePacket || packet instanceof ClientboundPlayerInfoRemovePacket)
        {
            return Route.PLAYER_LIST;
        }
        if (packet instanceof ClientboundKeepAlivePacket)
        {
            return Route.KEEP_ALIVE;
        }
        return Route.DEFAULT;
    }

    public static Packet<?> rewriteForClient(ServerGamePacketListenerImpl gameListener, Packet<?> packet)
    {
        // Packets are passed through unchanged while reconfiguring
        if (((ServerGamePacketListenerImplWithPossession) gameListener)
                .getPossessionState$TISCM()
                .getReconfiguration() != null) return packet;

        PossessionSession session = PossessionManager.getInstance().findSessionByGameListener(gameListener);
        // A listener without a session gets the packet unchanged.
        if (session == null) return packet;

        return PossessionPacketRewriter.rewriteForClient(packet, session);
    }
}
