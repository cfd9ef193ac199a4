// Stand-in for Minecraft's PlayerList: the players online, how one joins and leaves, and broadcasts.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundLoginPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerAbilitiesPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.GameProtocols;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.PositionMoveRotation;

public class PlayerList
{
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public PlayerList(MinecraftServer server)
    {
        this.server = server;
    }

    public ServerPlayer getPlayerForLogin(GameProfile profile, ClientInformation clientInformation)
    {
        return new ServerPlayer(this.server.overworld(), profile, clientInformation);
    }

    public void placeNewPlayer(Connection connection, ServerPlayer player, CommonListenerCookie cookie)
    {
        // Sends only the login, abilities, commands and player info packets before the first
        // teleport; vanilla also sends level, recipe and inventory data among others.
        ServerGamePacketListenerImpl listener = new ServerGamePacketListenerImpl(this.server, connection, player, cookie);
        connection.setupInboundProtocol(GameProtocols.SERVERBOUND_TEMPLATE.bind(RegistryFriendlyByteBuf.decorator(this.server.registryAccess()), listener), listener);
        listener.send(new ClientboundLoginPacket(player.getId(), player.gameMode.getGameModeForPlayer()));
        listener.send(new ClientboundPlayerAbilitiesPacket(player.getAbilities()));
        this.server.getCommands().sendCommands(player);
        this.broadcastSystemMessage(Component.literal(player.getGameProfile().name() + " joined the game"), false);
        this.broadcastAll(ClientboundPlayerInfoUpdatePacket.createPlayerInitializing(List.of(player)));
        this.players.add(player);
        listener.send(ClientboundPlayerInfoUpdatePacket.createPlayerInitializing(this.players));
        this.server.overworld().addNewPlayer(player);
        listener.teleport(PositionMoveRotation.of(player), Set.of());
    }

    public void remove(ServerPlayer player)
    {
        // Nothing about the player is saved on leaving, unlike vanilla, which writes its data
        // first.
        this.server.overworld().removePlayer(player);
        this.players.remove(player);
        this.broadcastAll(new ClientboundPlayerInfoRemovePacket(List.of(player.getUUID())));
        this.broadcastSystemMessage(Component.literal(player.getGameProfile().name() + " left the game"), false);
    }

    public List<ServerPlayer> getPlayers()
    {
        return this.players;
    }

    public ServerPlayer getPlayerByName(String name)
    {
        // Case-sensitive match; vanilla compares names ignoring case.
        return this.players.stream().filter(player -> player.getGameProfile().name().equals(name)).findFirst().orElse(null);
    }

    public void broadcastAll(Packet<?> packet)
    {
        this.players.forEach(player -> player.connection.send(packet));
    }

    public void broadcastSystemMessage(Component message, boolean overlay)
    {
        this.server.sendSystemMessage(message);
        this.players.forEach(player -> player.sendSystemMessage(message, overlay));
    }

    public void broadcastChatMessage(PlayerChatMessage message, ChatType.Bound boundChatType)
    {
        System.out.println("[Chat] <" + boundChatType.name().getString() + "> " + message.content());
        this.players.forEach(player -> player.sendChatMessage(message, boundChatType));
    }
}
