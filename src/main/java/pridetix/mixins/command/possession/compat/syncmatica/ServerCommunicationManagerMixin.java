/*
 * Keeps Syncmatica from handling a player whose connection is a DetachedPlayerNetworkHandler. For
 * such a player, onPlayerJoin is cancelled before any of its code runs; every other connection
 * goes through as normal.
 */
package pridetix.mixins.command.possession.compat.syncmatica;

import pridetix.commands.possession.connection.DetachedPlayerNetworkHandler;

import me.fallenbreath.conditionalmixin.api.annotation.Condition;
import me.fallenbreath.conditionalmixin.api.annotation.Restriction;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applied only with Syncmatica 0.3.20 or newer together with Minecraft 1.21.11 or newer.
 */
@Restriction(require = {@Condition(value = "syncmatica", versionPredicates = ">=0.3.20"), @Condition(value = "minecraft", versionPredicates = ">=1.21.11")})
@Pseudo
@Mixin(targets = "ch.endte.syncmatica.communication.ServerCommunicationManager", remap = false)
public abstract class ServerCommunicationManagerMixin
{
    // @Coerce lets the first parameter match whatever manager type Syncmatica declares, without
    // naming that class.
    @Inject(method = "onPlayerJoin", at = @At("HEAD"), cancellable = true)
    private void possession_skipDetachedListener(@Coerce Object manager, ServerPlayer player, CallbackInfo ci)
    {
        // The check depends only on the connection's type, not on any possession state.
        if (player.connection instanceof DetachedPlayerNetworkHandler)
        {
            ci.cancel();
        }
    }
}
