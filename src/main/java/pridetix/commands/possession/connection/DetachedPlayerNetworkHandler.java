/*
 * Gives an offline body player a server game listener whose connection is a DiscardingConnection
 * wrapping the account's real connection. PossessionOutboundFilter routes each outbound packet in
 * one of three ways: it goes through the account's game listener, it is forwarded to the real
 * connection (or queued on an active PossessionReconfiguration), or it is dropped while still
 * completing any send listener. Disconnects on the body are passed to the account's listener.
 * Player chat is sent through the account listener with a thread-local marker set, so the outbound
 * filter can tell those system chat packets apart from others.
 */
package pridetix.commands.possession.connection;

import carpet.patches.FakeClientConnection;

import pridetix.commands.possession.PossessionSession;
import pridetix.commands.possession.interfaces.ServerGamePacketListenerImplWithPossession;
import pridetix.mixins.command.possession.connection.ConnectionAccessor;
import pridetix.mixins.network.ServerPlayNetworkHandlerAccessor;
import pridetix.utils.PlayerUtils;

import io.netty.channel.ChannelFutureListener;

import java.net.SocketAddress;
import java.util.Set;

import net.minecraft.network.Connection;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.PositionMoveRotation;
import net.minecraft.world.entity.Relative;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side listener for the transient offline "body". Its connection discards outbound packets
 * or forwards them to the account's real connection.
 */
public class DetachedPlayerNetworkHandler extends ServerGamePacketListenerImpl
{
    /**
     * Holds the account game listener that is currently sending player chat on this thread. It is
     * set only inside sendAccountPlayerChat and read by isSendingAccountPlayerChat.
     */
    private static final ThreadLocal<ServerGamePacketListenerImpl> accountChatListener = new ThreadLocal<>();

    private final PossessionSession attachment;

    public DetachedPlayerNetworkHandler(PossessionSession attachment)
    {
        // The body reuses the original player and a cookie built by the account listener from that
        // player's client information. The DiscardingConnection keeps its own session reference
        // because the attachment field is not yet assigned at this point.
        super(PlayerUtils.getServerFromPlayer(attachment.getOriginalPlayer()),
                new DiscardingConnection(attachment),
                attachment.getOriginalPlayer(),
                ((ServerPlayNetworkHandlerAccessor)attachment.getClientListener())
                        .invokeCreateCookie$TISCM(attachment.getOriginalPlayer().clientInformation()));
        this.attachment = attachment;
    }

    @Override
    public void disconnect(DisconnectionDetails reason)
    {
        // Disconnecting the body closes the account's real session instead of only this listener.
        this.getClientListener().disconnect(reason);
    }

    @Override
    public void onDisconnect(DisconnectionDetails reason)
    {
        // A disconnect notice on the body is likewise turned into a disconnect of the account
        // listener.
        this.getClientListener().disconnect(reason);
    }

    @Override
    public void teleport(PositionMoveRotation change, Set<Relative> relatives)
    {
        super.teleport(change, relatives);
        // After the normal teleport, the position is reset and the chunk source is told the player
        // moved, so chunk tracking follows the new position right away.
        this.resetPosition();
        this.player.hasChangedDimension();
        this.player.level().getChunkSource().move(this.player);
    }

    /**
     * Completes a dropped send by attaching the caller's listener to an already-succeeded future
     * from the real channel, so code waiting on the send still proceeds. A null listener means
     * there is nothing to complete.
     */
    public static void completeDiscardedPacketSend(Connection connection, @Nullable ChannelFutureListener listener)
    {
        if (listener != null)
        {
            ((ConnectionAccessor)connection).getChannel$TISCM()
                    .newSucceededFuture()
                    .addListener(listener);
        }
    }

    @Override
    public void sendPlayerChatMessage(PlayerChatMessage message, ChatType.Bound type)
    {
        ServerGamePacketListenerImpl gameListener = this.getClientListener();
        PossessionReconfiguration reconfiguration = ((ServerGamePacketListenerImplWithPossession) gameListener)
                .getPossessionState$TISCM().getReconfiguration();
        // While the account is reconfiguring, the chat send is queued on the reconfiguration and
        // replayed later with the same listener, message and type.
        if (reconfiguration != null)
        {
            reconfiguration.deferPlayerChat(() -> sendAccountPlayerChat(gameListener, message, type));
            return;
        }

        sendAccountPlayerChat(gameListener, message, type);
    }

    public static boolean isSendingAccountPlayerChat(ServerGamePacketListenerImpl gameListener)
    {
        // Identity comparison: this is true only for the exact listener marked by
        // sendAccountPlayerChat on the calling thread.
        return accountChatListener.get() == gameListener;
    }

    public static void sendAccountPlayerChat(
            ServerGamePacketListenerImpl gameListener, PlayerChatMessage message, ChatType.Bound type)
    {
        // The previous value is saved so nested sends on one thread unwind correctly. For example,
        // if an outer call set A and an inner call sets B, A is restored when the inner call ends.
        ServerGamePacketListenerImpl previous = accountChatListener.get();
        accountChatListener.set(gameListener);
        try
        {
            gameListener.sendPlayerChatMessage(message, type);
        }
        finally
        {
            if (previous == null)
            {
                // Removing the entry instead of setting null leaves no entry behind when there was
                // none before.
                accountChatListener.remove();
            }
            else
            {
                accountChatListener.set(previous);
            }
        }
    }

    public ServerGamePacketListenerImpl getClientListener()
    {
        return this.attachment.getClientListener();
    }

    /**
     * A fake serverbound connection that reports the real connection's address, connected state
     * and memory flag, so the body appears connected exactly while the account is.
     */
    private static class DiscardingConnection extends FakeClientConnection
    {
        private final Connection realConnection;
        private final PossessionSession attachment;

        private DiscardingConnection(PossessionSession attachment)
        {
            super(PacketFlow.SERVERBOUND);
            this.realConnection = ((ServerPlayNetworkHandlerAccessor)attachment.getClientListener()).getConnection$TISCM();
            this.attachment = attachment;
        }

        @Override
        public SocketAddress getRemoteAddress()
        {
            return this.realConnection.getRemoteAddress();
        }

        @Override
        public boolean isConnected()
        {
            return this.realConnection.isConnected();
        }

        @Override
        public boolean isMemoryConnection()
        {
            return this.realConnection.isMemoryConnection();
        }

        public void disconnect(DisconnectionDetails reason)
        {
            // Disconnecting this connection disconnects the account's game listener instead.
            this.attachment.getClientListener().disconnect(reason);
        }

        @Override
        public void send(Packet<?> packet)
        {
            // Passes a null listener, which the routing below treats as having nothing to
            // complete.
            this.send(packet, null);
        }

        @Override
        public void send(Packet<?> packet, @Nullable ChannelFutureListener listener, boolean flush)
        {
            // The route is chosen by packet type. For example, a ClientboundCommandsPacket maps to
            // COMMAND_TREE and is forwarded to the account, a ClientboundDebugSamplePacket goes
            // through the account listener, and an unmatched packet is DEFAULT and dropped.
            PossessionOutboundFilter.DetachedDelivery delivery = PossessionOutboundFilter.getRoute(packet).detachedDelivery;
            if (delivery == PossessionOutboundFilter.DetachedDelivery.SEND_THROUGH_GAME_LISTENER)
            {
                attachment.getClientListener().send(packet, listener);
            }
            else if (delivery == PossessionOutboundFilter.DetachedDelivery.FORWARD_TO_ACCOUNT)
            {
                PossessionReconfiguration reconfiguration = ((ServerGamePacketListenerImplWithPossession) this.attachment.getClientListener())
                        .getPossessionState$TISCM()
                        .getReconfiguration();
                // startReconfiguration switches the real connection's outbound protocol to
                // configuration. Game packets are therefore queued with their listener and flush
                // flag instead of being written.
                if (reconfiguration != null)
                {
                    reconfiguration.deferAccountPacket(packet, listener, flush);
                }
                else
                {
                    this.realConnection.send(packet, listener, flush);
                }
            }
            else
            {
                // Dropped packets still complete their listener, so senders are not left waiting.
                completeDiscardedPacketSend(this.realConnection, listener);
            }
        }
    }
}
