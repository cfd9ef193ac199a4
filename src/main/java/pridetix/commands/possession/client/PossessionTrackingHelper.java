/*
 * Makes every entity tracker of a player's level forget the player, so the next tick sends those
 * entities again to the client that now drives it.
 */
package pridetix.commands.possession.client;

import pridetix.commands.possession.interfaces.ServerPlayerWithPossessionTracking;

import net.minecraft.server.level.ServerPlayer;

public class PossessionTrackingHelper
{
    public static void removePlayerFromEntityTracking(ServerPlayer player)
    {
        ((ServerPlayerWithPossessionTracking) player).prepareEntityTracking$TISCM();
    }
}
