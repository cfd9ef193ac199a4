/*
 * Sets a client up for the player its listener now drives, as the game does for a joining player:
 * login, abilities, command tree, player list and held-back messages, inventory, advancements,
 * Fabric play channels, and last a teleport, whose confirmation ends the switch.
 */
package pridetix.commands.possession.client;

import pridetix.commands.possession.compat.fabricapi.FabricPlayChannelRegistrationHelper;
import pridetix.commands.possession.connection.PossessionReconfiguration;
import pridetix.commands.possession.interfaces.PlayerAdvancementsWithFullResync;
import pridetix.utils.PlayerUtils;

import java.util.Set;

import net.minecraft.network.protocol.game.ClientboundLoginPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerAbilitiesPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.PositionMoveRotation;

public class PossessionClientInitializer
{
    public static void initializeClientForControlledPlayer(ServerPlayer player, PossessionReconfiguration reconfiguration)
    {
        ServerGamePacketListenerImpl listener = player.connection;
        listener.send(new ClientboundLoginPacket(player.getId(), player.gameMode.getGameModeForPlayer()));
        listener.send(new ClientboundPlayerAbilitiesPacket(player.getAbilities()));
        PlayerUtils.getServerFromPlayer(player).getCommands().sendCommands(player);
        reconfiguration.sendPlayerListAndMessages();
        player.inventoryMenu.sendAllDataToRemote();
        ((PlayerAdvancementsWithFullResync) player.getAdvancements()).syncVisibleAdvancements$TISCM(player);
        FabricPlayChannelRegistrationHelper.resend(listener);
        listener.teleport(PositionMoveRotation.of(player), Set.of());
    }
}
