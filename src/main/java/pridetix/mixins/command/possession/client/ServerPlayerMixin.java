/*
 * Lets a player's level forget which entities were sent to the listener that drives the player.
 */
package pridetix.mixins.command.possession.client;

import pridetix.commands.possession.interfaces.ServerPlayerWithPossessionTracking;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(ServerPlayer.class)
public abstract class ServerPlayerMixin implements ServerPlayerWithPossessionTracking
{
    @Override
    public void prepareEntityTracking$TISCM()
    {
        ServerPlayer player = (ServerPlayer) (Object) this;
        player.level().getChunkSource().chunkMap.entityMap.values().forEach(tracked -> tracked.removePlayer(player));
    }
}
