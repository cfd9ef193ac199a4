/*
 * Tests the full attach and detach cycle, in which a player's client moves into a bot while the
 * player's own body stays online, and then moves back. The tests check the order of the login
 * sequence, which listener each ServerPlayer holds, the UUIDs the client sees after rewriting,
 * which of the body's packets are still forwarded to the account, how deliveries queue while the
 * client holds off the configuration acknowledgement, and which inbound packets are dropped during
 * a switch. Each test drives the server through ServerTest's console and inspects what the
 * recording client received.
 */
package pridetix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.datafixers.util.Either;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundDisconnectPacket;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundBundlePacket;
import net.minecraft.network.protocol.game.ClientboundCommandsPacket;
import net.minecraft.network.protocol.game.ClientboundLoginPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerChatPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundStartConfigurationPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ClientboundTrackedWaypointPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateAdvancementsPacket;
import net.minecraft.network.protocol.game.ServerboundConfigurationAcknowledgedPacket;
import net.minecraft.network.protocol.game.ServerboundEditBookPacket;
import net.minecraft.network.protocol.game.ServerboundTeleportToEntityPacket;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.waypoints.TrackedWaypoint;

import org.junit.jupiter.api.Test;

import pridetix.commands.possession.PossessionManager;
import pridetix.commands.possession.connection.DetachedPlayerNetworkHandler;
import pridetix.commands.possession.interfaces.ServerGamePacketListenerImplWithPossession;
import pridetix.mixins.command.possession.connection.ClientboundAddPlayerPacketAccessor;

class PossessionSwitchTest extends ServerTest
{
    /**
     * Returns player chat bodies only; system messages go through received with
     * ClientboundSystemChatPacket instead.
     */
    List<String> chat(String name)
    {
        return received(name, ClientboundPlayerChatPacket.class).stream().map(ClientboundPlayerChatPacket::body).toList();
    }

    @Test
    void attachSwitchesClientIntoBotWhileBodyStaysOnline()
    {
        run("join Alice", "bot Bot");
        ServerGamePacketListenerImpl listener = player("Alice").connection;
        run("Alice: /possession attach Bot");
        ServerPlayer bot = player("Bot");
        List<Packet<?>> got = client("Alice").received;
        int start = got.indexOf(ClientboundStartConfigurationPacket.INSTANCE);
        int login = got.indexOf(new ClientboundLoginPacket(bot.getId(), bot.gameMode.getGameModeForPlayer()));
        // Start-configuration must come before the bot's login, and the login must come before the
        // second position packet the client receives.
        assertTrue(0 <= start && start < login && login < got.lastIndexOf(received("Alice", ClientboundPlayerPositionPacket.class).get(1)));
        assertTrue(got.subList(login, got.size()).contains(new ClientboundUpdateAdvancementsPacket(true, List.of("minecraft:story/root"))));
        // After the attach, Alice's body runs on a detached handler, her original listener serves
        // the bot, and the listener's player field points to the bot.
        assertInstanceOf(DetachedPlayerNetworkHandler.class, player("Alice").connection);
        assertSame(listener, bot.connection);
        assertSame(bot, listener.player);
        assertTrue(!((ServerGamePacketListenerImplWithPossession) listener).getPossessionState$TISCM().isClientSwitchPending());
    }

    @Test
    void attachIsDroppedWhenTheAccountLeavesFirst()
    {
        run("join Alice", "join Carol", "bot Bot");
        ServerGamePacketListenerImpl botListener = player("Bot").connection;
        // The attach and the kick are both sent before the server runs, so the kick can remove
        // Alice before her attach takes effect.
        client("Alice").chat("/possession attach Bot");
        client("Carol").chat("/kick Alice");
        server.runUntilIdle();
        assertNull(player("Alice"));
        // The bot keeps its own listener, so the attach was dropped.
        assertSame(botListener, player("Bot").connection);
    }

    @Test
    void detachReturnsClientToBody()
    {
        run("join Alice", "bot Bot");
        ServerGamePacketListenerImpl listener = player("Alice").connection;
        ServerGamePacketListenerImpl botListener = player("Bot").connection;
        run("Alice: /possession attach Bot");
        // Clearing the record ensures that the login check sees only the packets caused by the
        // detach.
        client("Alice").received.clear();
        run("Alice: /possession detach");
        ServerPlayer alice = player("Alice");
        assertTrue(client("Alice").received.contains(new ClientboundLoginPacket(alice.getId(), alice.gameMode.getGameModeForPlayer())));
        // Each listener goes back to its own player, and the session is removed.
        assertSame(listener, alice.connection);
        assertSame(botListener, player("Bot").connection);
        assertNull(PossessionManager.getInstance().findSessionByPlayer(alice));
    }

    @Test
    void clientSeesClientUuidsAndNoBotNotifications()
    {
        run("join Alice", "bot Bot", "Alice: /possession attach Bot");
        ServerPlayer alice = player("Alice");
        ServerPlayer bot = player("Bot");
        UUID account = alice.getUUID();
        client("Alice").received.clear();
        bot.connection.send(ClientboundPlayerInfoUpdatePacket.createPlayerInitializing(List.of(bot, alice)));
        // Entry 0 is the bot, which the client now controls and sees under the account's UUID.
        // Entry 1 is Alice's body, which gets a third UUID that matches neither the account nor
        // the bot.
        List<ClientboundPlayerInfoUpdatePacket.Entry> entries = received("Alice", ClientboundPlayerInfoUpdatePacket.class).get(0).entries();
        UUID body = entries.get(1).profileId();
        assertEquals(account, entries.get(0).profileId());
        assertTrue(!body.equals(account) && !body.equals(bot.getUUID()));
        ClientboundTrackedWaypointPacket track = new ClientboundTrackedWaypointPacket(ClientboundTrackedWaypointPacket.Operation.TRACK,
                new TrackedWaypoint(Either.left(bot.getUUID())));
        bot.connection.send(new ClientboundPlayerInfoRemovePacket(List.of(account, bot.getUUID())));
        bot.connection.send(new ClientboundAddEntityPacket(alice));
        bot.connection.send(new ClientboundSetEntityDataPacket(bot.getId(), List.of(new SynchedEntityData.DataValue<>(8,
                EntityDataSerializers.OPTIONAL_LIVING_ENTITY_REFERENCE, Optional.of(EntityReference.of(bot.getUUID()))))));
        server.getPlayerList().broadcastAll(track);
        bot.connection.send(new ClientboundBundlePacket(List.of(track)));
        bot.sendSystemMessage(Component.literal("bot"));
        bot.connection.send(new ClientboundCommandsPacket(List.of("bot")));
        List<Packet<?>> got = client("Alice").received;
        // Of the packets sent after the clear, six reach the client: the info update, the removal,
        // the add-entity, the entity data, the waypoint and the bundle. The bot's system message
        // and its command tree are not delivered.
        assertEquals(6, got.size());
        // The removal of the account and the bot becomes a removal of the body and the account, in
        // the same order.
        assertEquals(List.of(body, account), ((ClientboundPlayerInfoRemovePacket) got.get(1)).profileIds());
        assertEquals(body, ((ClientboundAddPlayerPacketAccessor) got.get(2)).getPlayerId$TISCM());
        assertEquals(Optional.of(EntityReference.of(account)), ((ClientboundSetEntityDataPacket) got.get(3)).packedItems().get(0).value());
        assertEquals(Either.left(account), ((ClientboundTrackedWaypointPacket) got.get(4)).waypoint().id());
        Packet<?> child = ((ClientboundBundlePacket) got.get(5)).subPackets().iterator().next();
        // The waypoint inside the bundle is rewritten just like the one sent on its own.
        assertEquals(Either.left(account), ((ClientboundTrackedWaypointPacket) child).waypoint().id());
    }

    @Test
    void bodyPacketsReachAccountUntilBodyDisconnects()
    {
        run("join Alice", "join Carol", "bot Bot");
        ServerGamePacketListenerImpl botListener = player("Bot").connection;
        run("Alice: /possession attach Bot");
        client("Alice").received.clear();
        ServerPlayer alice = player("Alice");
        alice.sendSystemMessage(Component.literal("note"));
        // These are sent on the body's detached handler while the client is in the bot.
        server.getCommands().sendCommands(alice);
        alice.connection.send(new ClientboundAddEntityPacket(player("Carol")));
        run("Carol: hi");
        assertEquals("note", received("Alice", ClientboundSystemChatPacket.class).get(0).content().getString());
        // The body's note and command tree reach the client, and Carol's chat arrives only once.
        // The body's add-entity packet is not forwarded.
        assertEquals(1, received("Alice", ClientboundCommandsPacket.class).size());
        assertEquals(List.of("hi"), chat("Alice"));
        assertEquals(List.of(), received("Alice", ClientboundAddEntityPacket.class));
        alice.connection.disconnect(Component.literal("x"));
        server.runUntilIdle();
        assertEquals(1, received("Alice", ClientboundDisconnectPacket.class).size());
        assertNull(player("Alice"));
        // When the body disconnects, the client receives one disconnect and the bot gets its
        // original listener back.
        assertSame(botListener, player("Bot").connection);
    }

    @Test
    void switchQueuesDeliveriesAndRebuildsListOnOverflow()
    {
        run("join Alice", "bot Bot");
        client("Alice").received.clear();
        // Alice's client stops answering, so the switch waits and everything sent in the meantime
        // is queued.
        holdAnswers("Alice");
        run("Alice: /possession attach Bot", "join Carol", "Carol: hi");
        player("Alice").sendSystemMessage(Component.literal("note"));
        for (int i = 0; i < 300; i++)
        {
            // Three hundred messages on top of the note overflow the queue.
            player("Alice").sendSystemMessage(Component.literal("m" + i));
        }
        run("join Dave");
        resumeAnswers("Alice", new ServerboundConfigurationAcknowledgedPacket());
        UUID carol = player("Carol").getUUID();
        List<String> notes = received("Alice", ClientboundSystemChatPacket.class).stream().map(p -> p.content().getString()).toList();
        assertTrue(notes.contains("note"));
        assertEquals(List.of("hi"), chat("Alice"));
        // Carol's join shows up as the second player-info update.
        assertEquals(carol, received("Alice", ClientboundPlayerInfoUpdatePacket.class).get(1).entries().get(0).profileId());
        List<Packet<?>> got = client("Alice").received;
        ClientboundPlayerInfoRemovePacket removal = received("Alice", ClientboundPlayerInfoRemovePacket.class).get(0);
        assertEquals(3, removal.profileIds().size());
        assertTrue(removal.profileIds().containsAll(List.of(carol, player("Alice").getUUID())));
        // After the overflow, the client's player list is rebuilt: a removal of three ids is
        // followed immediately by an update with four new entries.
        ClientboundPlayerInfoUpdatePacket rebuilt = (ClientboundPlayerInfoUpdatePacket) got.get(got.indexOf(removal) + 1);
        assertEquals(4, rebuilt.newEntries().size());
        // The overflow ends with a warning on the client, which the test matches by its opening
        // text.
        assertTrue(notes.stream().anyMatch(n -> n.startsWith("49 messages could not be delivered")));
    }

    @Test
    void switchFiltersInboundPacketsAndStaleTextCallbacks()
    {
        run("join Alice", "join Carol", "bot Bot");
        client("Carol").send(new ServerboundEditBookPacket(List.of("a")));
        server.runUntilIdle();
        assertEquals(List.of("a"), player("Carol").editedText);
        client("Carol").send(new ServerboundEditBookPacket(List.of("b")));
        // A switch begins while the edit's text is being filtered.
        server.execute(() -> ((ServerGamePacketListenerImplWithPossession) player("Carol").connection).getPossessionState$TISCM().beginClientSwitch(player("Carol")));
        server.runUntilIdle();
        // The edit of "b" was still being filtered when the switch began, so it is never applied.
        assertEquals(List.of("a"), player("Carol").editedText);
        holdAnswers("Alice");
        run("Alice: /possession attach Bot");
        // Moving Carol away from the origin means that a teleport to her would show up in the
        // bot's position.
        player("Carol").setPos(new Vec3(5, 0, 0));
        client("Alice").send(new ServerboundEditBookPacket(List.of("c")));
        // As if it passed the network before the switch began.
        player("Bot").connection.handleEditBook(new ServerboundEditBookPacket(List.of("d")));
        client("Alice").send(new ServerboundTeleportToEntityPacket(player("Carol").getUUID()));
        run("Alice: hello");
        // Neither edit reaches the bot, the teleport leaves it at the origin, and the chat line
        // still goes through to Carol.
        assertEquals(List.of(), player("Bot").editedText);
        assertEquals(Vec3.ZERO, player("Bot").position());
        assertEquals(List.of("hello"), chat("Carol"));
    }
}
