/*
 * Acts as the configuration-phase listener on a connection while the account switches to a
 * controlled player, and passes ticks, keep-alives, resource-pack responses, client information
 * and disconnects to the wrapped game listener. Account packets, chat and player-list packets that
 * arrive meanwhile go through the defer methods into one shared, bounded queue.
 * returnToControlledPlayer rebinds the connection's inbound side to the game listener.
 * sendPlayerListAndMessages ends the buffering: it sends the player snapshot taken at
 * construction, replays the queue once, rebuilds the player list if list packets were lost, sends
 * the newest tab list and warns the account about dropped messages. All queue state is guarded by
 * synchronized methods.
 */
package pridetix.commands.possession.connection;

import pridetix.commands.possession.PossessionManager;
import pridetix.commands.possession.client.PossessionClientInitializer;
import pridetix.commands.possession.client.PossessionTrackingHelper;
import pridetix.commands.possession.interfaces.ServerGamePacketListenerImplWithPossession;
import pridetix.commands.possession.interfaces.ServerGamePacketListenerImplWithPossessionChat;
import pridetix.mixins.network.ServerPlayNetworkHandlerAccessor;
import pridetix.utils.Messenger;
import pridetix.utils.PlayerUtils;

import io.netty.channel.ChannelFutureListener;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.Connection;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketUtils;
import net.minecraft.network.protocol.common.ServerboundClientInformationPacket;
import net.minecraft.network.protocol.common.ServerboundKeepAlivePacket;
import net.minecraft.network.protocol.common.ServerboundResourcePackPacket;
import net.minecraft.network.protocol.configuration.ServerboundFinishConfigurationPacket;
import net.minecraft.network.protocol.game.ClientboundCommandsPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundTabListPacket;
import net.minecraft.network.protocol.game.GameProtocols;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.util.Util;

import org.jetbrains.annotations.Nullable;

public class PossessionReconfiguration extends ServerConfigurationPacketListenerImpl {
    /**
     * Shared limit for all three defer methods. Once the queue holds this many deliveries, later
     * ones are dropped or, for tab lists, reduced to the newest one.
     */
    private static final int MAX_PENDING_DELIVERIES = 256;

    private final ServerPlayer account;
    private final ServerGamePacketListenerImpl gameListener;
    /**
     * Initialising info update for the players online at construction. It is sent before the queue
     * is replayed, so queued list changes apply on top of it.
     */
    private final ClientboundPlayerInfoUpdatePacket initialPlayers;
    /**
     * Used only to report, in the warning, how many milliseconds the buffering lasted.
     */
    private final long startedAt = Util.getMillis();
    /**
     * Profile ids from info updates that were queued. Together with the snapshot's entries they
     * make up the remove list sent on a resync.
     */
    private final Set<UUID> addedPlayerIds = new HashSet<>();

    /**
     * Non-null while buffering. It is set to null when buffering ends, and from then on
     * tryQueueOrSend runs every delivery at once.
     */
    @Nullable
    private Queue<Runnable> pendingMessages = new ArrayDeque<>();
    /**
     * Set when a player-list packet found no room in the queue, which means the client's list must
     * be rebuilt from scratch at the end.
     */
    private boolean needsPlayerListSync;
    /**
     * Counts dropped chat and dropped account packets, except command trees and tab lists, for the
     * warning shown to the account.
     */
    private long droppedMessages;
    /**
     * Holds the newest tab list that found no room in the queue. Its listener is kept so that it
     * can be completed as discarded when a newer tab list replaces it.
     */
    @Nullable
    private Runnable lastTabListDelivery;
    @Nullable
    private ChannelFutureListener lastTabListListener;

    public PossessionReconfiguration(ServerPlayer account, ServerGamePacketListenerImpl gameListener, Connection connection) {
        // The configuration listener gets a cookie that the game listener builds from the
        // account's current client information.
        super(PlayerUtils.getServerFromPlayer(account), connection, ((ServerPlayNetworkHandlerAccessor) gameListener).invokeCreateCookie$TISCM(account.clientInformation()));
        this.account = account;
        this.gameListener = gameListener;
        this.initialPlayers = ClientboundPlayerInfoUpdatePacket.createPlayerInitializing(this.server.getPlayerList().getPlayers());
    }

    @Override
    public void tick() {
        this.gameListener.tick();
    }

    @Override
    public void handleKeepAlive(ServerboundKeepAlivePacket packet) {
        this.gameListener.handleKeepAlive(packet);
    }

    @Override
    public void handleResourcePackResponse(ServerboundResourcePackPacket packet) {
        this.gameListener.handleResourcePackResponse(packet);
    }

    @Override
    public void handleClientInformation(ServerboundClientInformationPacket packet) {
        // Keeps the game listener's handler on the server's packet-processing thread instead of
        // the network thread.
        PacketUtils.ensureRunningOnSameThread(packet, this, this.server.packetProcessor());
        this.gameListener.handleClientInformation(packet);
    }

    /**
     * The client finished configuring: it goes back to the player the game listener drives, not
     * to a newly placed player.
     */
    @Override
    public void handleConfigurationFinished(ServerboundFinishConfigurationPacket packet) {
        PacketUtils.ensureRunningOnSameThread(packet, this, this.server.packetProcessor());
        this.returnToControlledPlayer();
    }

    @Override
    public void onDisconnect(DisconnectionDetails reason) {
        this.gameListener.onDisconnect(reason);
    }

    /**
     * The order matters. Tracking and chat are reset first. The inbound protocol is then rebound
     * to the game protocol with registry-aware decoding, so later serverbound packets decode as
     * game packets for gameListener. Only after that is the game listener told that
     * reconfiguration has finished, and the client initialised with this instance.
     */
    public void returnToControlledPlayer() {
        PossessionTrackingHelper.removePlayerFromEntityTracking(this.gameListener.player);
        ((ServerGamePacketListenerImplWithPossessionChat) this.gameListener).resetChatForLogin$TISCM(this.account);
        this.connection.setupInboundProtocol(
                GameProtocols.SERVERBOUND_TEMPLATE.bind(
                        RegistryFriendlyByteBuf.decorator(this.server.registryAccess()),
                        this.gameListener
                ),
                this.gameListener
        );
        ((ServerGamePacketListenerImplWithPossession) this.gameListener).finishReconfiguration$TISCM();
        PossessionClientInitializer.initializeClientForControlledPlayer(this.gameListener.player, this);
    }

    /**
     * A packet is queued while there is room. When the queue is full, nothing is sent, and the
     * listener goes to completeDiscardedPacketSend instead, so it is completed rather than
     * forgotten.
     */
    public synchronized void deferAccountPacket(Packet<?> packet, @Nullable ChannelFutureListener listener, boolean flush) {
        Runnable send = () -> this.connection.send(packet, listener, flush);
        if (this.tryQueueOrSend(send)) {
            return;
        }
        // Example: with the queue full, tab list A is stored, then tab list B replaces it. A's
        // listener is completed as discarded, and only B is sent at the end.
        if (packet instanceof ClientboundTabListPacket) {
            ChannelFutureListener previous = this.lastTabListListener;
            this.lastTabListDelivery = send;
            this.lastTabListListener = listener;
            DetachedPlayerNetworkHandler.completeDiscardedPacketSend(this.connection, previous);
            return;
        }
        // Dropped command trees are not counted in the warning.
        if (!(packet instanceof ClientboundCommandsPacket)) {
            this.droppedMessages++;
        }
        DetachedPlayerNetworkHandler.completeDiscardedPacketSend(this.connection, listener);
    }

    public synchronized void deferPlayerChat(Runnable send) {
        if (!this.tryQueueOrSend(send)) {
            this.droppedMessages++;
        }
    }

    /**
     * Player-list packets are sent through gameListener, not the raw connection. Losing one flags
     * a full resync instead of counting a dropped message.
     */
    public synchronized void deferPlayerListPacket(Packet<?> packet, @Nullable ChannelFutureListener listener) {
        if (!this.tryQueueOrSend(() -> this.gameListener.send(packet, listener))) {
            this.needsPlayerListSync = true;
            DetachedPlayerNetworkHandler.completeDiscardedPacketSend(this.connection, listener);
        } else if (this.pendingMessages != null && packet instanceof ClientboundPlayerInfoUpdatePacket update) {
            update.newEntries().forEach(entry -> this.addedPlayerIds.add(entry.profileId()));
        }
    }

    /**
     * Returns false only when the queue is full. A true result means the delivery either ran at
     * once or is now queued.
     */
    private boolean tryQueueOrSend(Runnable send) {
        if (this.pendingMessages == null) {
            send.run();
            return true;
        }
        if (this.pendingMessages.size() >= MAX_PENDING_DELIVERIES) {
            return false;
        }
        this.pendingMessages.add(send);
        return true;
    }

    public synchronized void sendPlayerListAndMessages() {
        Queue<Runnable> deliveries = this.pendingMessages;
        // Clearing the field before the replay means defer calls made during or after it are sent
        // directly. The method relies on the queue still existing, so it runs once per instance.
        this.pendingMessages = null;
        this.gameListener.send(this.initialPlayers);
        deliveries.forEach(Runnable::run);
        // Example: snapshot A,B; queued add C; a dropped removal of B. The client would keep B, so
        // A,B,C are all removed and the current players, say A,C, are sent again.
        if (this.needsPlayerListSync) {
            this.initialPlayers.entries().forEach(entry -> this.addedPlayerIds.add(entry.profileId()));
            this.gameListener.send(new ClientboundPlayerInfoRemovePacket(List.copyOf(this.addedPlayerIds)));
            this.gameListener.send(ClientboundPlayerInfoUpdatePacket.createPlayerInitializing(this.server.getPlayerList().getPlayers()));
        }
        // Sent last, after the player list is final. It is set only if a tab list found no room in
        // the queue.
        if (this.lastTabListDelivery != null) {
            this.lastTabListDelivery.run();
        }
        // The warning names the count, the controlled player's profile name and the elapsed
        // milliseconds.
        if (this.droppedMessages > 0) {
            MutableComponent warning = PossessionManager.getInstance().getTranslator().tr(
                    "undelivered_messages",
                    this.droppedMessages,
                    this.gameListener.player.getGameProfile().name(),
                    Util.getMillis() - this.startedAt
            );
            Messenger.tell(this.account, Messenger.formatting(warning, ChatFormatting.YELLOW));
        }
    }
}
