/*
 * Hands the Servux Litematica handler's readingSessionKeys map to ServuxLitematicaUploadHelper
 * when the handler is constructed. It also stops decodeServerData from reaching that map while the
 * player's client switch is pending.
 */
package pridetix.mixins.command.possession.compat.servux;

import pridetix.commands.possession.PossessionAccess;
import pridetix.commands.possession.compat.servux.ServuxLitematicaUploadHelper;

import com.llamalad7.mixinextras.sugar.Local;

import java.lang.reflect.Field;
import java.util.Map;

import me.fallenbreath.conditionalmixin.api.annotation.Condition;
import me.fallenbreath.conditionalmixin.api.annotation.Restriction;

import net.minecraft.server.level.ServerPlayer;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Restriction(require = @Condition("servux"))
@Pseudo
@Mixin(targets = "fi.dy.masa.servux.network.packet.ServuxLitematicaHandler", remap = false)
public abstract class ServuxLitematicaHandlerMixin
{
    /**
     * Runs at the end of every constructor, so the helper always points at the most recently built
     * handler's map.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void possession_bindUploadSessions(CallbackInfo ci) throws ReflectiveOperationException
    {
        // The field is looked up by name. If it is absent, the NoSuchFieldException escapes the
        // constructor hook.
        Field field = ServuxLitematicaHandlerMixin.class.getDeclaredField("readingSessionKeys");
        // Access checks are lifted so that the read succeeds whatever the field's visibility.
        field.setAccessible(true);
        // Field.get returns the handler's own map object, so the helper sees sessions that are
        // added or removed later. The raw cast to Map is unchecked.
        ServuxLitematicaUploadHelper.readingSessionKeys = (Map) field.get(this);
    }

    /**
     * Injects just before the first read of readingSessionKeys. Code in decodeServerData before
     * that read still runs; everything from the session lookup on is skipped when cancelled.
     */
    @Inject(method = "decodeServerData", at = @At(value = "FIELD", opcode = Opcodes.GETFIELD, target = "readingSessionKeys", ordinal = 0), cancellable = true)
    private void possession_skipUploadDuringSwitch(CallbackInfo ci, @Local(argsOnly = true) ServerPlayer player)
    {
        if (PossessionAccess.isClientSwitchPending(player.connection))
        {
            // The upload data is discarded, not held until the switch ends.
            ci.cancel();
        }
    }
}
