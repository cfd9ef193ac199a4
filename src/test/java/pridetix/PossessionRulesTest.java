/*
 * Tests the possession subsystem's fixed rules on a server driven through ServerTest's console:
 * how outbound packets are routed and when each route suppresses them, which inbound packets the
 * filter lets through before a client switch, during it and during reconfiguration, how the
 * reconfiguration queue handles overflow and superseded packets, the two-way client UUID mapping,
 * the rewriters returning packets untouched, and the refusals of the transfer and possession
 * commands. The helpers at the end read a listener's possession state through its mixin interface,
 * run packets through the inbound filter, and collect system chat and console replies for the
 * assertions.
 */
package pridetix;

import static net.minecraft.network.syncher.EntityDataSerializers.*;
import static org.junit.jupiter.api.Assertions.*;
import static pridetix.commands.possession.connection.PossessionOutboundFilter.Route.*;

import com.mojang.datafixers.util.Either;

import java.util.*;
import java.util.stream.IntStream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.PacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.*;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.cookie.ServerboundCookieResponsePacket;
import net.minecraft.network.protocol.game.*;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket.Action;
import net.minecraft.network.protocol.ping.ServerboundPingRequestPacket;
import net.minecraft.network.syncher.SynchedEntityData.DataValue;
import net.minecraft.resources.Identifier;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.waypoints.TrackedWaypoint;

import org.junit.jupiter.api.Test;

import pridetix.commands.possession.*;
import pridetix.commands.possession.connection.*;
import pridetix.commands.possession.interfaces.ServerGamePacketListenerImplWithPossession;
import pridetix.commands.possession.packet.*;

class PossessionRulesTest extends ServerTest
{
    /**
     * Filler text for packets whose content plays no part in routing or suppression.
     */
    static final Component X = Component.literal("x");

    @Test
    void outboundRoutes()
    {
        // Each packet pairs index for index with the route expected below; for example, both
        // system chat packets carry the same text, yet the one built with false routes to
        // ACCOUNT_NOTIFICATION and the one built with true routes to DEFAULT.
        List<Packet<?>> packets = List.of(new ClientboundCommandsPacket(List.of()), new ClientboundTabListPacket(X, X),
                new ClientboundLowDiskSpaceWarningPacket(), new ClientboundDisguisedChatPacket(X), new ClientboundSystemChatPacket(X, false),
                new ClientboundSystemChatPacket(X, true), new ClientboundDebugSamplePacket(new long[0]),
                ClientboundPlayerInfoUpdatePacket.createPlayerInitializing(List.of()), new ClientboundPlayerInfoRemovePacket(List.of()),
                new ClientboundKeepAlivePacket(1), ClientboundStartConfigurationPacket.INSTANCE);
        assertEquals(List.of(COMMAND_TREE, ACCOUNT_NOTIFICATION, ACCOUNT_NOTIFICATION, ACCOUNT_NOTIFICATION, ACCOUNT_NOTIFICATION,
                DEFAULT, LIVE_SAMPLE, PLAYER_LIST, PLAYER_LIST, KEEP_ALIVE, DEFAULT), packets.stream().map(PossessionOutboundFilter::getRoute).toList());
    }

    @Test
    void suppressionRules()
    {
        run("join Alice", "bot Bot");
        ServerGamePacketListenerImpl listener = player("Alice").connection;
        Packet<?> system = new ClientboundSystemChatPacket(X, false);
        // Before any attach, an account notification on Alice's own listener is not suppressed.
        assertEquals(false, ACCOUNT_NOTIFICATION.shouldSuppress(listener, system));
        run("Alice: /possession attach Bot");
        // Once Alice is attached, account notifications and the command tree are suppressed on her
        // listener, while a player-list removal still gets through.
        assertEquals(List.of(true, true, false), List.of(ACCOUNT_NOTIFICATION.shouldSuppress(listener, system),
                COMMAND_TREE.shouldSuppress(listener, new ClientboundCommandsPacket(List.of())),
                PLAYER_LIST.shouldSuppress(listener, new ClientboundPlayerInfoRemovePacket(List.of()))));
        List<Boolean> seen = new ArrayList<>();
        // Replacing the peer makes the check run at the moment each packet reaches Alice's client;
        // the single false recorded shows that exactly one packet arrived while her chat line ran,
        // and that it was not suppressed.
        client("Alice").connection.setPeer(packet -> seen.add(ACCOUNT_NOTIFICATION.shouldSuppress(listener, system)));
        run("Alice: hello");
        assertEquals(List.of(false), seen);
    }

    @Test
    void inboundFilterDuringSwitch()
    {
        run("join Alice");
        ServerGamePacketListenerImpl listener = player("Alice").connection;
        PossessionConnectionState state = state(listener);
        List<Packet<?>> packets = List.of(new ServerboundEditBookPacket(List.of()), new ServerboundPlayerLoadedPacket(), payload("othermod", "x"),
                payload("jade", "request_entity"), new ServerboundClientCommandPacket(Action.REQUEST_STATS),
                new ServerboundClientCommandPacket(Action.REQUEST_GAMERULE_VALUES), new ServerboundClientCommandPacket(Action.PERFORM_RESPAWN));
        // Before a switch begins, the filter allows all seven packets.
        assertEquals(Collections.nCopies(7, true), allowed(packets, listener));
        state.beginClientSwitch(player("Alice"));
        // During a client switch, the book edit, the jade request_entity payload and the respawn
        // request are refused, while the other mod's payload and the stats and game-rule queries
        // pass.
        assertEquals(List.of(false, true, true, false, true, true, false), allowed(packets, listener));
        // These twenty packets must stay allowed on the game listener throughout a client switch.
        List<Packet<?>> listed = List.of(new ServerboundAcceptTeleportationPacket(1), new ServerboundClientInformationPacket(null),
                new ServerboundKeepAlivePacket(1), new ServerboundResourcePackPacket(null), new ServerboundPongPacket(1),
                new ServerboundChunkBatchReceivedPacket(1), new ServerboundConfigurationAcknowledgedPacket(),
                new ServerboundPingRequestPacket(1), new ServerboundCookieResponsePacket(), new ServerboundChatPacket("x"),
                new ServerboundCommandSuggestionPacket(1, "x"), new ServerboundChatAckPacket(1), new ServerboundChatCommandPacket("x"),
                new ServerboundChatSessionUpdatePacket(null), new ServerboundChatCommandSignedPacket("x"),
                new ServerboundChangeDifficultyPacket(), new ServerboundLockDifficultyPacket(true),
                new ServerboundDebugSubscriptionRequestPacket(), new ServerboundCustomClickActionPacket(),
                new ServerboundSetGameRulePacket());
        assertEquals(Collections.nCopies(20, true), allowed(listed, listener));
        state.startReconfiguration(player("Alice"), listener);
        // Once reconfiguration starts, the game listener also refuses the player-loaded packet and
        // the othermod payload, leaving only the two client-command queries. The reconfiguration
        // listener itself accepts all seven.
        assertEquals(List.of(false, false, false, false, true, true, false), allowed(packets, listener));
        assertEquals(Collections.nCopies(7, true), allowed(packets, state.getReconfiguration()));
    }

    @Test
    void reconfigurationQueueOverflow()
    {
        run("join Alice", "bot Bot");
        holdAnswers("Alice");
        run("Alice: /possession attach Bot");
        // The queue is read through the bot's connection because, after the attach, Alice's
        // listener is the one the bot holds.
        PossessionReconfiguration queue = state(player("Bot").connection).getReconfiguration();
        List<String> done = new ArrayList<>();
        // The loop runs from 0 to 256 inclusive and queues 257 chat messages; only the last one
        // carries a callback.
        for (int i = 0; i <= 256; i++)
        {
            queue.deferAccountPacket(new ClientboundSystemChatPacket(Component.literal("m" + i), false),
                    i == 256 ? f -> done.add("m256") : null, true);
        }
        queue.deferAccountPacket(new ClientboundCommandsPacket(List.of()), null, true);
        queue.deferAccountPacket(new ClientboundTabListPacket(Component.literal("A"), X), f -> done.add("A"), true);
        queue.deferAccountPacket(new ClientboundTabListPacket(Component.literal("B"), X), f -> done.add("B"), true);
        queue.deferPlayerListPacket(new ClientboundPlayerInfoRemovePacket(List.of()), null);
        // The callbacks for m256 and A have already run before any answer arrives. The first
        // follows from the chat overflow; the second from tab list B replacing tab list A.
        assertEquals(List.of("m256", "A"), done);
        resumeAnswers("Alice", new ServerboundConfigurationAcknowledgedPacket());
        // Only m0 to m255 reach the client. chat() renders each literal as quoted text, which
        // explains the quotes in the pattern.
        assertEquals(IntStream.range(0, 256).mapToObj(i -> "'m" + i + "'").toList(),
                chat().stream().filter(text -> text.matches("'m\\d+'")).toList());
        // Only the latest tab list, B, is delivered.
        assertEquals(List.of("B"), received("Alice", ClientboundTabListPacket.class).stream().map(tab -> tab.header().getString()).toList());
        run("Alice: /possession detach");
        assertEquals(1, received("Alice", ClientboundPlayerInfoRemovePacket.class).size());
        List<String> warnings = chat().stream().filter(text -> text.contains("undelivered")).toList();
        assertEquals(1, warnings.size());
        // The warning counts the single dropped chat message, m256.
        assertTrue(warnings.get(0).startsWith("pridetix.possession.undelivered_messages='1 messages could not be delivered"));
    }

    @Test
    void clientUuidMappingBothWays()
    {
        UUID original = UUID.randomUUID();
        UUID fake = UUID.randomUUID();
        UUID other = UUID.randomUUID();
        PossessionClientUuidMapping mapping = new PossessionClientUuidMapping(original, fake);
        UUID client = mapping.toClientUuid(original);
        assertTrue(!client.equals(original) && !client.equals(fake));
        // The client UUID for the original has the same hashCode as the original. The fake maps
        // back to the original, and any other UUID passes through unchanged.
        assertEquals(List.of(original.hashCode(), original, other), List.of(client.hashCode(), mapping.toClientUuid(fake), mapping.toClientUuid(other)));
        for (UUID uuid : List.of(original, fake, other))
        {
            // Going to the client and back restores each of the three UUIDs.
            assertEquals(uuid, mapping.toServerUuid(mapping.toClientUuid(uuid)));
        }
    }

    @Test
    void rewritersKeepUnchangedPackets()
    {
        // Carl takes no part in the Alice–Bot session, so none of these packets has an id that the
        // session rewrites.
        run("join Alice", "bot Bot", "bot Carl", "Alice: /possession attach Bot");
        PossessionSession session = PossessionManager.getInstance().findSessionByPlayer(player("Bot"));
        UUID carl = player("Carl").getUUID();
        ClientboundAddEntityPacket add = new ClientboundAddEntityPacket(player("Carl"));
        List<Packet<?>> unchanged = List.of(add, ClientboundPlayerInfoUpdatePacket.createPlayerInitializing(List.of(player("Carl"))),
                new ClientboundSetEntityDataPacket(1, List.of(new DataValue<>(0, INT, 1), new DataValue<>(1, OPTIONAL_LIVING_ENTITY_REFERENCE,
                        Optional.empty()), new DataValue<>(2, OPTIONAL_LIVING_ENTITY_REFERENCE, Optional.of(EntityReference.of(carl))))),
                new ClientboundTrackedWaypointPacket(null, new TrackedWaypoint(Either.left(carl))),
                new ClientboundTrackedWaypointPacket(null, new TrackedWaypoint(Either.right("x"))),
                new ClientboundBundlePacket(List.of(add)));
        for (Packet<?> packet : unchanged)
        {
            // assertSame requires the very same instance, not an equal copy.
            assertSame(packet, PossessionPacketRewriter.rewriteForClient(packet, session));
        }
        ClientboundPlayerInfoRemovePacket remove = new ClientboundPlayerInfoRemovePacket(List.of(carl));
        // The removal packet comes back as a new object that is equal to the original, even though
        // Carl's id is left unchanged.
        Packet<?> rebuilt = PossessionPacketRewriter.rewriteForClient(remove, session);
        assertTrue(rebuilt != remove);
        assertEquals(remove, rebuilt);
    }

    @Test
    void transferNamesPendingAttachmentFirst()
    {
        run("join Alice", "bot Bot", "bot Carl", "Alice: /possession attach Bot");
        // Alice is already attached to Bot and now also has a scheduled attach to Carl.
        PossessionManager.getInstance().scheduleAttach(player("Alice"), player("Carl"));
        // The refusal names the scheduled attach rather than the current one.
        assertEquals(List.of("Alice is about to take control of a bot and cannot be transferred"), runAsConsole("transfer host 25565 Alice"));
    }

    @Test
    void commandRefusals()
    {
        run("join Alice", "bot Bot", "bot Carl");
        assertEquals(List.of("Only a player can take control of a bot"), runAsConsole("possession attach Bot"));
        // These lines provoke the command refusals collected in chat. The later check only looks
        // for each key somewhere in the chat, so the order of the refusals is not tested.
        run("Alice: /possession attach Alice", "Alice: /possession attach Bot", "Alice: /possession attach Bot", "Alice: /possession attach Carl");
        holdAnswers("Alice");
        // While Alice's client is held, the detach cannot finish, so the following attach meets a
        // switch that is still pending.
        run("Alice: /possession detach", "Alice: /possession attach Bot");
        resumeAnswers("Alice", new ServerboundConfigurationAcknowledgedPacket());
        run("Alice: /possession detach");
        for (String key : List.of("not_fake_player", "target_attached", "already_attached", "switch_pending", "not_attached"))
        {
            assertTrue(String.join("\n", chat()).contains("pridetix.possession.command." + key + "="), key);
        }
    }

    static PossessionConnectionState state(ServerGamePacketListenerImpl listener)
    {
        // The cast only succeeds because the game listener implements the possession mixin
        // interface.
        return ((ServerGamePacketListenerImplWithPossession) listener).getPossessionState$TISCM();
    }

    static Packet<?> payload(String namespace, String path)
    {
        // This builds a payload with the given namespace and path, so the filter can tell jade's
        // request_entity apart from any other mod's payload.
        return new ServerboundCustomPayloadPacket(() -> new CustomPacketPayload.Type<>(new Identifier(namespace, path)));
    }

    static List<Boolean> allowed(List<Packet<?>> packets, PacketListener listener)
    {
        return packets.stream().map(packet -> PossessionInboundFilter.allowPacketHandling(packet, listener)).toList();
    }

    List<String> chat()
    {
        // Using toString keeps translation keys and arguments visible, which lets the tests match
        // strings such as "pridetix.possession.command.<key>=".
        return received("Alice", ClientboundSystemChatPacket.class).stream().map(packet -> packet.content().toString()).toList();
    }

    List<String> runAsConsole(String command)
    {
        List<Component> replies = new ArrayList<>();
        // The source collects every reply in the list, runs at permission level 4, and has no
        // player attached, so the attach command refuses it as not being a player.
        this.server.getCommands().performPrefixedCommand(new CommandSourceStack(replies::add, null, 4, this.server), command);
        return replies.stream().map(Component::getString).toList();
    }
}
