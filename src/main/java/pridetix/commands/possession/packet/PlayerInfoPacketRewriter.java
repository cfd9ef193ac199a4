/*
 * Rebuilds each player info update entry by entry through the session's UUID mapping. Entries that
 * map to themselves are kept as they are. Remapped entries get the client UUID, a copied profile
 * and either the account's chat session or none. If no entry was remapped, the incoming packet is
 * returned unchanged.
 */
package pridetix.commands.possession.packet;

import pridetix.commands.possession.PossessionSession;
import pridetix.mixins.command.possession.connection.ClientboundPlayerInfoPacketAccessor;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.RemoteChatSession;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.PlayerModelPart;

/**
 * Maps the profile UUIDs of {@link ClientboundPlayerInfoUpdatePacket} entries
 * to client-side UUIDs. When a chat session is initialized for a remapped
 * entry, an extra entry for the account is added that carries that chat session.
 */
public class PlayerInfoPacketRewriter extends PossessionPacketRewriter<ClientboundPlayerInfoUpdatePacket> {
    public PlayerInfoPacketRewriter() {
        super(ClientboundPlayerInfoUpdatePacket.class);
    }

    @Override
    protected ClientboundPlayerInfoUpdatePacket rewrite(ClientboundPlayerInfoUpdatePacket packet, PossessionSession session) {
        ServerPlayer account = session.getOriginalPlayer();
        ServerPlayer controlled = session.getFakePlayer();
        List<ClientboundPlayerInfoUpdatePacket.Entry> entries = new ArrayList<>();
        boolean changed = false;
        for (ClientboundPlayerInfoUpdatePacket.Entry entry : packet.entries()) {
            UUID clientUuid = session.getClientUuidMapping().toClientUuid(entry.profileId());
            // Third-party players map to themselves and are kept as the same entry object.
            if (clientUuid.equals(entry.profileId())) {
                entries.add(entry);
                continue;
            }

            changed = true;
            // True for the fake player's entry, because the mapping shows the fake player under
            // the original player's UUID, which is the account's UUID.
            boolean isLocalPlayerEntry = clientUuid.equals(account.getUUID());
            GameProfile profile = null;
            // A missing profile stays missing. Otherwise it is copied under the client UUID with
            // the same name and properties.
            if (entry.profile() != null) {
                profile = new GameProfile(clientUuid, entry.profile().name(), entry.profile().properties());
            }
            // The fake player's entry takes the account's chat session. The original player's
            // entry, now under the dedicated client UUID, carries no chat session.
            RemoteChatSession.Data chat = isLocalPlayerEntry ? getAccountChatSession(packet, account) : null;

            entries.add(new ClientboundPlayerInfoUpdatePacket.Entry(
                    clientUuid,
                    profile,
                    entry.listed(),
                    entry.latency(),
                    entry.gameMode(),
                    entry.displayName(),
                    entry.showHat(),
                    entry.listOrder(),
                    chat
            ));

            // Example: a chat-only update for the original player becomes an entry under the
            // dedicated client UUID without chat, plus a listed entry under the account's UUID.
            // That extra entry has the original chat session and the controlled player's latency,
            // game mode, name, hat and order. It is skipped when ADD_PLAYER is present.
            if (!isLocalPlayerEntry &&
                    packet.actions().contains(ClientboundPlayerInfoUpdatePacket.Action.INITIALIZE_CHAT) &&
                    !packet.actions().contains(ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER)) {
                entries.add(new ClientboundPlayerInfoUpdatePacket.Entry(
                        account.getUUID(),
                        account.getGameProfile(),
                        true,
                        controlled.connection.latency(),
                        controlled.gameMode.getGameModeForPlayer(),
                        controlled.getTabListDisplayName(),
                        controlled.isModelPartShown(PlayerModelPart.HAT),
                        controlled.getTabListOrder(),
                        entry.chatSession()
                ));
            }
        }

        if (!changed) {
            return packet;
        }
        // Built empty, then filled through the accessor, so the action set is kept and the rebuilt
        // entries are used as they are.
        ClientboundPlayerInfoUpdatePacket copy = new ClientboundPlayerInfoUpdatePacket(packet.actions(), List.of());
        ((ClientboundPlayerInfoPacketAccessor) copy).setEntries$TISCM(entries);
        return copy;
    }

    /**
     * Returns null unless the update initialises chat. It prefers the session the packet itself
     * holds under the account's UUID, and falls back to the account's current session.
     */
    private static RemoteChatSession.Data getAccountChatSession(ClientboundPlayerInfoUpdatePacket packet, ServerPlayer account) {
        if (!packet.actions().contains(ClientboundPlayerInfoUpdatePacket.Action.INITIALIZE_CHAT)) {
            return null;
        }
        for (ClientboundPlayerInfoUpdatePacket.Entry entry : packet.entries()) {
            if (entry.profileId().equals(account.getUUID())) {
                return entry.chatSession();
            }
        }
        RemoteChatSession chat = account.getChatSession();
        return chat == null ? null : chat.asData();
    }
}
