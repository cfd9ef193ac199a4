/*
 * Replaces the entity that the Fabric permission API v1's entity context reads when it works out a
 * uuid, a lookup or a permission level. When that entity is a server player, PossessionAccess
 * supplies the account player in its place.
 */
package pridetix.mixins.command.possession.compat.fabricapi;

import pridetix.commands.possession.PossessionAccess;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import me.fallenbreath.conditionalmixin.api.annotation.Condition;
import me.fallenbreath.conditionalmixin.api.annotation.Restriction;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Restriction(require = @Condition("fabric-permission-api-v1"))
@Pseudo
@Mixin(targets = "net.fabricmc.fabric.impl.permission.EntityPermissionContext", remap = false)
public abstract class EntityPermissionContextMixin
{
    // Permission lookups on a player entity use the account player instead.
    @ModifyExpressionValue(method = {"uuid", "get", "permissionLevel"}, at = @At(value = "FIELD", target = "entity", opcode = Opcodes.GETFIELD))
    private Entity possession_useAccountForPermission(Entity entity)
    {
        // Any entity that is not a ServerPlayer, such as a mob, is returned as is.
        return entity instanceof ServerPlayer player ? PossessionAccess.getAccountPlayer(player) : entity;
    }
}
