/*
 * Player helpers shared by the possession code.
 */
package pridetix.utils;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerUtils
{
    public static MinecraftServer getServerFromPlayer(ServerPlayer player)
    {
        return player.level().getServer();
    }
}
