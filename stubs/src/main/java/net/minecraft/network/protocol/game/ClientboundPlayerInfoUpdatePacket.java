// Stand-in for Minecraft's ClientboundPlayerInfoUpdatePacket: adds or updates tab-list entries.
package net.minecraft.network.protocol.game;

import com.mojang.authlib.GameProfile;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.RemoteChatSession;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.level.GameType;

public class ClientboundPlayerInfoUpdatePacket implements Packet<ClientGamePacketListener>
{
    private final EnumSet<Action> actions;
    private final List<Entry> entries;

    public ClientboundPlayerInfoUpdatePacket(EnumSet<Action> actions, Collection<ServerPlayer> players)
    {
        this.actions = actions;
        this.entries = players.stream().map(Entry::new).toList();
    }

    public static ClientboundPlayerInfoUpdatePacket createPlayerInitializing(Collection<ServerPlayer> players)
    {
        return new ClientboundPlayerInfoUpdatePacket(EnumSet.allOf(Action.class), players);
    }

    public EnumSet<Action> actions()
    {
        return this.actions;
    }

    public List<Entry> entries()
    {
        return this.entries;
    }

    public List<Entry> newEntries()
    {
        return this.actions.contains(Action.ADD_PLAYER) ? this.entries : List.of();
    }

    @Override
    public String toString()
    {
        return "ClientboundPlayerInfoUpdatePacket[actions=" + this.actions + ", entries=" + this.entries + "]";
    }

    /**
     * Only three actions exist, so allOf above covers just these; Minecraft's enum also updates
     * game mode, latency, display name, hat and list order.
     */
    public enum Action
    {
        ADD_PLAYER, INITIALIZE_CHAT, UPDATE_LISTED
    }

    public record Entry(UUID profileId, GameProfile profile, boolean listed, int latency, GameType gameMode, Component displayName,
            boolean showHat, int listOrder, RemoteChatSession.Data chatSession)
    {
        private Entry(ServerPlayer player)
        {
            this(player.getUUID(), player.getGameProfile(), true, player.connection.latency(), player.gameMode.getGameModeForPlayer(),
                    player.getTabListDisplayName(), player.isModelPartShown(PlayerModelPart.HAT), player.getTabListOrder(),
                    player.getChatSession() == null ? null : player.getChatSession().asData());
        }
    }
}
