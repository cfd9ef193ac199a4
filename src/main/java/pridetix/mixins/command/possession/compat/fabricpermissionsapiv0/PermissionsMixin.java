/*
 * Swaps the command source that the permissions API v0 hands to its permission check event for the
 * account source from PossessionAccess. Every listener of that event then judges the account, not
 * the source that made the call.
 */
package pridetix.mixins.command.possession.compat.fabricpermissionsapiv0;

import pridetix.commands.possession.PossessionAccess;

import me.fallenbreath.conditionalmixin.api.annotation.Condition;
import me.fallenbreath.conditionalmixin.api.annotation.Restriction;

import net.minecraft.commands.CommandSourceStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Applies only from 0.7.1 on, where getPermissionValue takes a CommandSourceStack.
 * PermissionsMixin_Old has the opposite version predicate, so only one of the two is ever applied.
 */
@Restriction(require = @Condition(value = "fabric-permissions-api-v0", versionPredicates = ">=0.7.1"))
@Pseudo
@Mixin(targets = "me.lucko.fabric.api.permissions.v0.Permissions", remap = false)
public interface PermissionsMixin
{
    // The provider API was changed in 0.7.1 to use CommandSourceStack.
    @ModifyArg(method = "getPermissionValue(Lnet/minecraft/commands/CommandSourceStack;Ljava/lang/String;)Lnet/fabricmc/fabric/api/util/TriState;", at = @At(value = "INVOKE", target = "Lme/lucko/fabric/api/permissions/v0/PermissionCheckEvent;onPermissionCheck(Lnet/minecraft/commands/CommandSourceStack;Ljava/lang/String;)Lnet/fabricmc/fabric/api/util/TriState;"), index = 0)
    private static CommandSourceStack possession_checkAccountPermissions(CommandSourceStack source)
    {
        // Index 0 selects the source argument of onPermissionCheck. The permission string in the
        // other argument is passed on unchanged.
        return PossessionAccess.getAccountCommandSource(source);
    }
}
