// Stand-in for Minecraft's ServerGamePacketListenerImpl: the game-phase listener that drives one player for one client.
// The chat lambdas are written as the methods javac would name them, since mods hook them by those names.
package net.minecraft.server.network;

import com.mojang.authlib.GameProfile;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;

import net.minecraft.network.Connection;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.LastSeenMessagesValidator;
import net.minecraft.network.chat.MessageSignatureCache;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.network.chat.RemoteChatSession;
import net.minecraft.network.chat.SignedMessageChain;
import net.minecraft.network.protocol.common.ServerboundClientInformationPacket;
import net.minecraft.network.protocol.configuration.ConfigurationProtocols;
import net.minecraft.network.protocol.game.ClientboundPlayerChatPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.GameProtocols;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundAcceptTeleportationPacket;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.network.protocol.game.ServerboundChatSessionUpdatePacket;
import net.minecraft.network.protocol.game.ServerboundConfigurationAcknowledgedPacket;
import net.minecraft.network.protocol.game.ServerboundEditBookPacket;
import net.minecraft.network.protocol.game.ServerboundSignUpdatePacket;
import net.minecraft.network.protocol.game.ServerboundTeleportToEntityPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.FutureChain;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.PositionMoveRotation;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.phys.Vec3;

public class ServerGamePacketListenerImpl extends ServerCommonPacketListenerImpl implements ServerGamePacketListener, GameProtocols.Context
{
    public ServerPlayer player;
    private final LastSeenMessagesValidator lastSeenMessages = new LastSeenMessagesValidator(20);
    private final MessageSignatureCache messageSignatureCache = MessageSignatureCache.createDefault();
    private final FutureChain chatMessageChain;
    private SignedMessageChain.Decoder signedMessageDecoder;
    private RemoteChatSession chatSession;
    private int nextChatIndex;
    private boolean waitingForRespawn;
    private int clientLoadedTimeoutTimer;
    private Vec3 awaitingPositionFromClient;
    private int awaitingTeleport;
    private Vec3 lastGoodPosition;
    private boolean clientIsFloating;
    private int aboveGroundTickCount;
    private boolean clientVehicleIsFloating;
    private int aboveGroundVehicleTickCount;
    private Entity lastVehicle;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player, CommonListenerCookie cookie)
    {
        super(server, connection, cookie);
        this.chatMessageChain = new FutureChain(server);
        this.player = player;
        player.connection = this;
        player.getTextFilter().join();
        this.signedMessageDecoder = SignedMessageChain.Decoder.unsigned(player.getUUID(), server::enforceSecureProfile);
    }

    @Override
    protected GameProfile playerProfile()
    {
        return this.player.getGameProfile();
    }

    public void teleport(PositionMoveRotation change, Set<Relative> relatives)
    {
        this.awaitingPositionFromClient = change.position();
        this.player.setPos(change.position());
        this.send(new ClientboundPlayerPositionPacket(++this.awaitingTeleport, change, relatives));
    }

    protected void resetPosition()
    {
        this.lastGoodPosition = this.player.position();
    }

    @Override
    public void handleAcceptTeleportPacket(ServerboundAcceptTeleportationPacket packet)
    {
        // A matching id with no awaited position is simply ignored here, whereas vanilla
        // disconnects the client for it.
        if (packet.id() == this.awaitingTeleport && this.awaitingPositionFromClient != null)
        {
            this.player.setPos(this.awaitingPositionFromClient);
            this.awaitingPositionFromClient = null;
        }
    }

    @Override
    public void handleTeleportToEntityPacket(ServerboundTeleportToEntityPacket packet)
    {
        // Any game mode may teleport to an entity here; vanilla honours this packet only for
        // spectators.
        Entity target = packet.getEntity(this.player.level());
        if (target != null)
        {
            this.teleport(PositionMoveRotation.of(target), Set.of());
        }
    }

    @Override
    public void handleClientInformation(ServerboundClientInformationPacket packet)
    {
        this.player.updateOptions(packet.information());
    }

    @Override
    public void handleConfigurationAcknowledged(ServerboundConfigurationAcknowledgedPacket packet)
    {
        ServerConfigurationPacketListenerImpl listener = new ServerConfigurationPacketListenerImpl(this.server, this.connection, this.createCookie(this.player.clientInformation()));
        this.connection.setupInboundProtocol(ConfigurationProtocols.SERVERBOUND, listener);
        listener.startConfiguration();
    }

    @Override
    public void handleChat(ServerboundChatPacket packet)
    {
        if (this.tryHandleChat(packet.message()))
        {
            this.chatMessageChain.append(new Runnable()
            {
                public void run()
                {
                    lambda$handleChat$0(packet);
                }
            });
        }
    }

    private void lambda$handleChat$0(ServerboundChatPacket packet)
    {
        PlayerChatMessage message = this.signedMessageDecoder.unpack(packet.message());
        this.server.getPlayerList().broadcastChatMessage(message, ChatType.bind(this.player));
    }

    @Override
    public void handleChatCommand(ServerboundChatCommandPacket packet)
    {
        if (this.tryHandleChat(packet.command()))
        {
            // The command runs at once on the calling thread with no rate limit, while vanilla
            // hands it to the server thread and counts it toward spam kicks.
            this.server.getCommands().performPrefixedCommand(this.player.createCommandSourceStack(), packet.command());
        }
    }

    /**
     * Only an empty message is refused; vanilla also rejects illegal characters, hidden chat and
     * out-of-order messages.
     */
    private boolean tryHandleChat(String message)
    {
        this.player.resetLastActionTime();
        return !message.isEmpty();
    }

    private <T, R> CompletableFuture<R> filterTextPacket(T text, BiFunction<TextFilter, T, CompletableFuture<R>> filter)
    {
        return filter.apply(this.player.getTextFilter(), text);
    }

    @Override
    public void handleEditBook(ServerboundEditBookPacket packet)
    {
        // Only the filtered page texts are kept; vanilla also checks the slot and page limits and
        // writes the result into the book item.
        this.filterTextPacket(packet.pages(), TextFilter::processMessageBundle).thenAcceptAsync(this::updateEditedText, this.server);
    }

    @Override
    public void handleSignUpdate(ServerboundSignUpdatePacket packet)
    {
        this.filterTextPacket(packet.lines(), TextFilter::processMessageBundle).thenAcceptAsync(this::updateEditedText, this.server);
    }

    private void updateEditedText(List<String> text)
    {
        this.player.editedText = text;
    }

    @Override
    public void handleChatSessionUpdate(ServerboundChatSessionUpdatePacket packet)
    {
        RemoteChatSession session = packet.chatSession().toSession();
        // A new session is taken without validating its public key, unlike vanilla, which rejects
        // missing, expired or invalid keys.
        if (!session.equals(this.player.getChatSession()))
        {
            this.resetPlayerChatState(session);
        }
    }

    private void resetPlayerChatState(RemoteChatSession session)
    {
        this.chatSession = session;
        this.signedMessageDecoder = session.createMessageDecoder(this.player.getUUID());
        this.chatMessageChain.append(new Runnable()
        {
            public void run()
            {
                lambda$resetPlayerChatState$0(session);
            }
        });
    }

    private void lambda$resetPlayerChatState$0(RemoteChatSession session)
    {
        this.player.setChatSession(session);
        this.server.getPlayerList().broadcastAll(new ClientboundPlayerInfoUpdatePacket(EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.INITIALIZE_CHAT), List.of(this.player)));
    }

    public void sendPlayerChatMessage(PlayerChatMessage message, ChatType.Bound boundChatType)
    {
        this.send(new ClientboundPlayerChatPacket(message.sender(), message.content(), message.signed(), boundChatType));
    }

    @Override
    public void onDisconnect(DisconnectionDetails details)
    {
        System.out.println(this.player.getGameProfile().name() + " lost connection: " + details.reason().getString());
        this.server.getPlayerList().remove(this.player);
    }
}
