/*
 * Replaces the command source that Litematica Server Paster builds from the sending player when it
 * triggers a command. The command then runs under the account command source from
 * PossessionAccess.
 */
package pridetix.mixins.command.possession.compat.litematicaserverpaster;

import pridetix.commands.possession.PossessionAccess;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import me.fallenbreath.conditionalmixin.api.annotation.Condition;
import me.fallenbreath.conditionalmixin.api.annotation.Restriction;

import net.minecraft.commands.CommandSourceStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Both conditions must hold: the mod is present and Minecraft is 1.19 or newer.
 */
@Restriction(require = {@Condition("litematica-server-paster"), @Condition(value = "minecraft", versionPredicates = ">=1.19")})
@Pseudo
@Mixin(targets = "me.fallenbreath.lmspaster.network.ServerNetworkHandler", remap = false)
public abstract class ServerNetworkHandler_CommandSourceMixin
{
    // The regex matches any method named lambda$triggerCommand$ followed by digits, whatever the
    // number. remap = true maps only the Minecraft call target, while the mod's own names stay
    // unmapped.
    @ModifyExpressionValue(method = "/^lambda\\$triggerCommand\\$[0-9]+$/", at = @At(remap = true, value = "INVOKE", target = "Lnet/minecraft/server/level/ServerPlayer;createCommandSourceStack()Lnet/minecraft/commands/CommandSourceStack;"))
    private static CommandSourceStack possession_useAccountForCommand(CommandSourceStack source)
    {
        return PossessionAccess.getAccountCommandSource(source);
    }
}
