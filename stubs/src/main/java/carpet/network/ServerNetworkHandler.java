// Stand-in for Carpet's ServerNetworkHandler: Carpet's client protocol (hello, client commands, rule updates).
package carpet.network;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public class ServerNetworkHandler
{
    /**
     * This stub only ever adds players to the set: it has nothing like Carpet's logout handling,
     * which removes a player from it, so updateRuleWithConnectedClients keeps sending to every
     * player that ever said hello.
     */
    private static final Set<ServerPlayer> validCarpetPlayers = ConcurrentHashMap.newKeySet();

    public static void onHello(ServerPlayer playerEntity, String version)
    {
        validCarpetPlayers.add(playerEntity);
        playerEntity.connection.send(new ClientboundCustomPayloadPacket(new CarpetPayload("Rules", version)));
    }

    public static void handleClientCommand(ServerPlayer player, String command)
    {
        player.level().getServer().getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
        player.connection.send(new ClientboundCustomPayloadPacket(new CarpetPayload("clientCommand", command)));
    }

    public static void updateRuleWithConnectedClients(String rule, String value)
    {
        for (ServerPlayer player : validCarpetPlayers)
        {
            player.connection.send(new ClientboundCustomPayloadPacket(new CarpetPayload("Rules", rule + "=" + value)));
        }
    }

    public record CarpetPayload(String command, String data) implements CustomPacketPayload
    {
        @Override
        public Type<CarpetPayload> type()
        {
            return new Type<>(Identifier.fromNamespaceAndPath("carpet", "hello"));
        }
    }
}
