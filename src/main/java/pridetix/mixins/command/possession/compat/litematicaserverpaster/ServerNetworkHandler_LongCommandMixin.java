/*
 * Drops Litematica Server Paster long command fragments that arrive while a client switch is
 * pending on the sending player's connection. It does this by cancelling handleClientPacket once
 * the packet action id has been stored.
 */
package pridetix.mixins.command.possession.compat.litematicaserverpaster;

import pridetix.commands.possession.PossessionAccess;

import com.llamalad7.mixinextras.sugar.Cancellable;
import com.llamalad7.mixinextras.sugar.Local;

import me.fallenbreath.conditionalmixin.api.annotation.Condition;
import me.fallenbreath.conditionalmixin.api.annotation.Restriction;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Restriction(require = @Condition(value = "litematica-server-paster", versionPredicates = ">=1.1.0"))
@Pseudo
@Mixin(targets = "me.fallenbreath.lmspaster.network.ServerNetworkHandler", remap = false)
public abstract class ServerNetworkHandler_LongCommandMixin
{
    /**
     * Hooks the first int local stored in handleClientPacket. The value always comes back
     * unchanged; the hook only decides whether the handler goes on.
     */
    @ModifyVariable(method = "handleClientPacket", at = @At("STORE"), ordinal = 0)
    private static int possession_filterLongCommandFragment(int packetAction, @Local(argsOnly = true) ServerPlayer player, @Cancellable CallbackInfo ci)
    {
        // Packet ids 2 to 4 carry long command fragments
        if (packetAction >= 2 && packetAction <= 4)
        {
            // Example: action 3 during a pending switch is cancelled. Action 1 at any time, or
            // action 3 with no switch pending, runs as normal.
            if (PossessionAccess.isClientSwitchPending(player.connection))
            {
                // Cancelling ends handleClientPacket at this point, so the fragment is thrown
                // away, not queued.
                ci.cancel();
            }
        }
        return packetAction;
    }
}
