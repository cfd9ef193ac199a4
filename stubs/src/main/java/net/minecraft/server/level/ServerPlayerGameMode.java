// Stand-in for Minecraft's ServerPlayerGameMode.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode
{
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public GameType getGameModeForPlayer()
    {
        return this.gameModeForPlayer;
    }

    /**
     * Only stores the mode; vanilla also updates abilities and returns whether it changed.
     */
    public void changeGameModeForPlayer(GameType gameMode)
    {
        this.gameModeForPlayer = gameMode;
    }
}
