/*
 * Static entry points for mixins into other mods: the account behind an attached bot, the client
 * listener behind a detached body, and whether a listener's client is switching bodies.
 */
package pridetix.commands.possession;

import pridetix.commands.possession.connection.DetachedPlayerNetworkHandler;
import pridetix.commands.possession.interfaces.ServerGamePacketListenerImplWithPossession;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class PossessionAccess
{
    public static ServerPlayer getAccountPlayer(ServerPlayer player)
    {
        return PossessionManager.getInstance().getAccountPlayer(player);
    }

    public static ServerGamePacketListenerImpl getClientListener(ServerGamePacketListenerImpl listener)
    {
        return listener instanceof DetachedPlayerNetworkHandler body ? body.getClientListener() : listener;
    }

    /**
     * A source whose player is an attached bot becomes the same source with the account as its
     * entity and output; any other source is returned as it is.
     */
    public static CommandSourceStack getAccountCommandSource(CommandSourceStack source)
    {
        ServerPlayer player = source.getPlayer();
        ServerPlayer account = player == null ? null : getAccountPlayer(player);
        return account == player ? source : source.withEntity(account).withSource(account);
    }

    public static boolean isClientSwitchPending(ServerGamePacketListenerImpl listener)
    {
        return ((ServerGamePacketListenerImplWithPossession) listener).getPossessionState$TISCM().isClientSwitchPending();
    }
}
