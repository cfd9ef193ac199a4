/*
 * Checks on a test server, one scenario at a time, that a Carpet bot attached by the account Alice
 * acts with Alice's identity toward vanilla systems and other mods, and that Alice's detached body
 * is handled apart. Each test scripts joins, bots, chat and commands through run, then reads
 * players, clients and the packets each name received. holdAnswers and resumeAnswers keep a switch
 * open, so a test can act before the client acknowledges its reconfiguration. Scenarios cover
 * spectator teleport, chat and activity, deferred kicks, transfer, Carpet's protocol, both Fabric
 * permission APIs, the Litematica paster, Servux, Syncmatica and Fabric play channels.
 */
package pridetix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import carpet.network.ServerNetworkHandler;
import ch.endte.syncmatica.communication.ServerCommunicationManager;
import fi.dy.masa.servux.network.packet.ServuxLitematicaHandler;

import pridetix.commands.possession.compat.servux.ServuxLitematicaUploadHelper;
import pridetix.mixins.command.possession.connection.ClientboundAddPlayerPacketAccessor;
import pridetix.utils.ReflectionUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.fallenbreath.conditionalmixin.api.mixin.RestrictiveMixinConfigPlugin;
import me.lucko.fabric.api.permissions.v0.PermissionCheckEvent;
import me.lucko.fabric.api.permissions.v0.Permissions;

import net.fabricmc.fabric.api.util.TriState;
import net.fabricmc.fabric.impl.networking.AbstractChanneledNetworkAddon.RegistrationPayload;
import net.fabricmc.fabric.impl.permission.EntityPermissionContext;
import net.minecraft.network.chat.RemoteChatSession;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.ClientboundTransferPacket;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerChatPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundStartConfigurationPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.network.protocol.game.ServerboundChatSessionUpdatePacket;
import net.minecraft.network.protocol.game.ServerboundConfigurationAcknowledgedPacket;
import net.minecraft.network.protocol.game.ServerboundTeleportToEntityPacket;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class PossessionIdentityTest extends ServerTest
{
    /**
     * This is sent as chat through Alice's client, which makes the server queue the attach.
     */
    private static final String ATTACH = "Alice: /possession attach Bot";

    /**
     * Counts system messages whose plain text equals text exactly, such as the kick failure "No
     * player was found".
     */
    long systemChats(String name, String text)
    {
        return this.received(name, ClientboundSystemChatPacket.class).stream().filter(p -> p.content().getString().equals(text)).count();
    }

    void paste(int action, String text)
    {
        // The buffer holds the action int, then the byte length int, then the UTF-8 bytes, so
        // empty text gives a length of 0. Every call goes in as Bot.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        me.fallenbreath.lmspaster.network.ServerNetworkHandler.handleClientPacket(this.player("Bot"),
                Unpooled.buffer().writeInt(action).writeInt(bytes.length).writeBytes(bytes));
    }

    @Test
    void spectatorTeleportReachesTheBodyPickedByItsClientUuid()
    {
        // Alice moves her body to (5, 70, -3). The client, now driving Bot, asks to teleport to
        // the UUID it was shown for that body, and Bot lands there, so the server resolves that
        // UUID to the body.
        this.run("join Alice", "bot Bot", ATTACH);
        this.player("Alice").setPos(new Vec3(5, 70, -3));
        // The body is the last entity shown to the client.
        List<ClientboundAddEntityPacket> added = this.received("Alice", ClientboundAddEntityPacket.class);
        UUID body = ((ClientboundAddPlayerPacketAccessor) added.get(added.size() - 1)).getPlayerId$TISCM();
        this.client("Alice").send(new ServerboundTeleportToEntityPacket(body));
        // Processes the queued teleport before the position is read.
        this.server.runUntilIdle();
        assertEquals(new Vec3(5, 70, -3), this.player("Bot").position());
    }

    @Test
    void attachedBotActsWithTheAccountsIdentity() throws InterruptedException
    {
        // Alice sends a chat session before the attach. Afterwards Carol's chat-init packets show
        // Alice with a null session, and Bot shares Alice's permissions and her text filtering
        // option.
        this.run("join Alice", "join Carol", "bot Bot");
        this.client("Alice").send(new ServerboundChatSessionUpdatePacket(new RemoteChatSession.Data(UUID.randomUUID())));
        this.run(ATTACH);
        assertEquals(this.player("Alice").permissions(), this.player("Bot").permissions());
        this.player("Alice").updateOptions(new ClientInformation("en_us", true));
        assertTrue(this.player("Bot").isTextFilteringEnabled());
        assertTrue(this.received("Carol", ClientboundPlayerInfoUpdatePacket.class).stream()
                .filter(p -> p.actions().equals(EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.INITIALIZE_CHAT)))
                .anyMatch(p -> p.entries().get(0).profileId().equals(this.player("Alice").getUUID()) && p.entries().get(0).chatSession() == null));
        long alice = this.player("Alice").getLastActionTime();
        long bot = this.player("Bot").getLastActionTime();
        // The pause makes any later timestamp strictly larger than the captured ones.
        Thread.sleep(5);
        // The bot's own activity counts for the account too.
        this.player("Bot").resetLastActionTime();
        this.run("Alice: hello", "Carol: hi");
        assertTrue(this.player("Alice").getLastActionTime() > alice);
        // Bot keeps its captured time, so its reset and the chat moved only Alice's time.
        assertEquals(bot, this.player("Bot").getLastActionTime());
        // Carol's first chat packet is Alice's hello, unsigned, under Alice's UUID and chat name.
        ClientboundPlayerChatPacket chat = this.received("Carol", ClientboundPlayerChatPacket.class).get(0);
        assertEquals(List.of(this.player("Alice").getUUID(), "hello", false, "Alice"),
                List.of(chat.sender(), chat.body(), chat.signed(), chat.chatType().name().getString()));
        // Alice's client, driving Bot, gets both messages in the order they were sent.
        assertEquals(List.of("hello", "hi"),
                this.received("Alice", ClientboundPlayerChatPacket.class).stream().map(ClientboundPlayerChatPacket::body).toList());
    }

    @Test
    void kickRunsAfterTheDetachOrOnTheServerThread() throws InterruptedException
    {
        // Alice, driving Bot, kicks Bot. The detach comes first, so Alice's client starts
        // configuration twice, once per switch; Bot leaves and Alice stays.
        this.run("join Alice", "join Carol", "bot Bot", ATTACH, "Alice: /kick Bot");
        assertEquals(2, this.received("Alice", ClientboundStartConfigurationPacket.class).size());
        assertNull(this.player("Bot"));
        assertNotNull(this.player("Alice"));
        // A kick from another thread is only queued: Carol is still online after the thread ends
        // and is gone once the server drains its tasks.
        Thread kick = new Thread(() -> this.server.getCommands()
                .performPrefixedCommand(this.player("Alice").createCommandSourceStack(), "kick Carol"));
        kick.start();
        kick.join();
        assertNotNull(this.player("Carol"));
        this.server.runUntilIdle();
        assertNull(this.player("Carol"));
    }

    @Test
    void transferRefusesSwitchingPlayersAndSkipsAttachedBots()
    {
        // The expected refusals match Carol's transfers in turn: Alice while her attach is still
        // queued, Alice while attached, and Alice during the held detach switch. The transfer of
        // Bot is skipped without a message, Carol's own transfer goes through, and Alice's client
        // never gets a transfer.
        this.run("join Alice", "join Carol", "bot Bot");
        this.client("Alice").chat("/possession attach Bot");
        this.client("Carol").chat("/transfer example.org 25565 Alice");
        // The two chats are handled in order, so Carol's first transfer meets Alice while her
        // attach is still queued.
        this.server.runUntilIdle();
        this.run("Carol: /transfer example.org 25565 Alice", "Carol: /transfer example.org 25565 Bot",
                "Carol: /transfer example.org 25565 Carol");
        this.holdAnswers("Alice");
        this.run("Alice: /possession detach", "Carol: /transfer example.org 25565 Alice");
        // Keeps the text before the first "=" in the string form of each pridetix component, which
        // is compared against the keys.
        List<String> refusals = this.received("Carol", ClientboundSystemChatPacket.class).stream().map(p -> p.content().toString())
                .filter(text -> text.startsWith("pridetix")).map(text -> text.split("=")[0]).toList();
        assertEquals(List.of("pridetix.possession.transfer.pending_attachment", "pridetix.possession.transfer.must_detach",
                "pridetix.possession.transfer.detach_in_progress"), refusals);
        assertEquals(List.of(), this.received("Alice", ClientboundTransferPacket.class));
        assertEquals(1, this.received("Carol", ClientboundTransferPacket.class).size());
    }

    @Test
    void carpetProtocolAnswersTheAccountsClient()
    {
        // A hello, a command and a rule update, all given Bot, reach Alice's client as three
        // payloads, and the command's failure shows once in her chat. After the detach, one rule
        // update yields one payload for Alice.
        this.run("join Alice", "bot Bot", ATTACH);
        int before = this.received("Alice", ClientboundCustomPayloadPacket.class).size();
        ServerNetworkHandler.onHello(this.player("Bot"), "1.0");
        // Its failure reaches Alice's client only when run as Alice.
        ServerNetworkHandler.handleClientCommand(this.player("Bot"), "kick Nobody");
        ServerNetworkHandler.updateRuleWithConnectedClients("rule", "on");
        assertEquals(before + 3, this.received("Alice", ClientboundCustomPayloadPacket.class).size());
        assertEquals(1, this.systemChats("Alice", "No player was found"));
        // The hello registered Alice, not the bot.
        this.run("Alice: /possession detach");
        before = this.received("Alice", ClientboundCustomPayloadPacket.class).size();
        ServerNetworkHandler.updateRuleWithConnectedClients("rule", "off");
        assertEquals(before + 1, this.received("Alice", ClientboundCustomPayloadPacket.class).size());
    }

    @Test
    void fabricPermissionsApiV0ChecksTheAccount()
    {
        // The permission listener records each source's entity, and a check from Bot's source
        // reaches it as Alice. The plugin then picks PermissionsMixin for the Permissions class
        // and rejects the _Old variant.
        this.run("join Alice", "bot Bot", ATTACH);
        List<Entity> seen = new ArrayList<>();
        PermissionCheckEvent listener = (source, permission) ->
        {
            seen.add(source.getEntity());
            return TriState.DEFAULT;
        };
        PermissionCheckEvent.LISTENERS.add(listener);
        Permissions.getPermissionValue(this.player("Bot").createCommandSourceStack(), "x");
        // The listener is removed right away, because LISTENERS is a static list that outlives
        // this test.
        PermissionCheckEvent.LISTENERS.remove(listener);
        assertEquals(List.of(this.player("Alice")), seen);
        String mixins = "pridetix.mixins.command.possession.compat.fabricpermissionsapiv0.PermissionsMixin";
        RestrictiveMixinConfigPlugin plugin = new RestrictiveMixinConfigPlugin();
        assertTrue(plugin.shouldApplyMixin(Permissions.class.getName(), mixins));
        assertFalse(plugin.shouldApplyMixin(Permissions.class.getName(), mixins + "_Old"));
    }

    @Test
    void fabricPermissionApiV1SeesTheAccount()
    {
        this.run("join Alice", "bot Bot", ATTACH);
        // The v1 permission context built for Bot reports Alice's UUID.
        assertEquals(this.player("Alice").getUUID(), new EntityPermissionContext(this.player("Bot")).uuid());
    }

    @Test
    void litematicaServerPasterActsAsTheAccount()
    {
        // A long command begun before the switch loses the fragment sent during it.
        this.run("join Alice", "bot Bot");
        // This one is begun as Bot while it is still a plain bot, before the attach.
        this.paste(2, "");
        this.holdAnswers("Alice");
        this.run(ATTACH);
        // Sent while Alice's answers are held, so the switch is still open.
        this.paste(3, "lost ");
        // Delivering the acknowledgement lets the switch finish.
        this.resumeAnswers("Alice", new ServerboundConfigurationAcknowledgedPacket());
        this.paste(4, "kick Nobody");
        this.paste(1, "kick Nobody");
        this.server.runUntilIdle();
        assertEquals(2, this.systemChats("Alice", "No player was found"));
    }

    @Test
    void servuxUploadsAreDroppedAroundASwitch() throws ReflectiveOperationException
    {
        // Alice starts a Servux upload. Its session key, filed under her UUID, leads by reflection
        // to the buffer the splitter holds for that upload.
        this.run("join Alice", "bot Bot");
        ServuxLitematicaHandler servux = new ServuxLitematicaHandler();
        servux.decodeServerData(this.player("Alice"), Unpooled.buffer().writeInt(1));
        Object key = ServuxLitematicaUploadHelper.readingSessionKeys.get(this.player("Alice").getUUID());
        Field sessions = Class.forName("fi.dy.masa.servux.network.PacketSplitter").getDeclaredField("READING_SESSIONS");
        sessions.setAccessible(true);
        ByteBuf received = (ByteBuf) ReflectionUtils.getField(((Map<?, ?>) sessions.get(null)).get(key), "received").orElseThrow();
        this.holdAnswers("Alice");
        this.run(ATTACH);
        servux.decodeServerData(this.player("Bot"), Unpooled.buffer().writeInt(2));
        // By the end, after the attach and one more packet through Bot, the key map is empty and
        // that buffer is released to refCnt 0.
        assertEquals(Map.of(), ServuxLitematicaUploadHelper.readingSessionKeys);
        assertEquals(0, received.refCnt());
    }

    @Test
    void syncmaticaSkipsTheDetachedBody()
    {
        // Syncmatica is told about Alice's player, whose connection is now the detached body
        // listener, and about Carol; only Carol is kept.
        this.run("join Alice", "join Carol", "bot Bot", ATTACH);
        ServerCommunicationManager syncmatica = new ServerCommunicationManager();
        syncmatica.onPlayerJoin(null, this.player("Alice"));
        syncmatica.onPlayerJoin(null, this.player("Carol"));
        assertEquals(Set.of(this.player("Carol")), syncmatica.players);
    }

    @Test
    void fabricPlayChannelsAreAdvertisedAgainAfterASwitch()
    {
        this.run("join Alice", "bot Bot", ATTACH);
        // The channel registration payload reaches Alice's client after the switch to Bot.
        assertTrue(this.received("Alice", ClientboundCustomPayloadPacket.class).stream()
                .anyMatch(p -> p.payload() instanceof RegistrationPayload));
    }
}
