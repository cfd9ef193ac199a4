/*
 * Swaps in the account source the same way for permissions API v0 below 0.7.1, where the check
 * event takes a SharedSuggestionProvider.
 */
package pridetix.mixins.command.possession.compat.fabricpermissionsapiv0;

import pridetix.commands.possession.PossessionAccess;

import me.fallenbreath.conditionalmixin.api.annotation.Condition;
import me.fallenbreath.conditionalmixin.api.annotation.Restriction;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Restriction(require = @Condition(value = "fabric-permissions-api-v0", versionPredicates = "<0.7.1"))
@Pseudo
@Mixin(targets = "me.lucko.fabric.api.permissions.v0.Permissions", remap = false)
public interface PermissionsMixin_Old
{
    /**
     * Method and target are named without descriptors, so matching is by name against the older
     * signatures.
     */
    @ModifyArg(method = "getPermissionValue", at = @At(value = "INVOKE", target = "Lme/lucko/fabric/api/permissions/v0/PermissionCheckEvent;onPermissionCheck"), index = 0)
    private static SharedSuggestionProvider possession_checkAccountPermissions(SharedSuggestionProvider source)
    {
        // Only a CommandSourceStack can be mapped to an account source.
        if (source instanceof CommandSourceStack originalSource)
        {
            return PossessionAccess.getAccountCommandSource(originalSource);
        }
        // Providers of any other type reach the event untouched.
        return source;
    }
}
