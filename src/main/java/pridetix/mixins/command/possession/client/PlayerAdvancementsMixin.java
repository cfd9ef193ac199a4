/*
 * Sends a player's visible advancements again as a fresh list, for a client that switched bodies.
 */
package pridetix.mixins.command.possession.client;

import pridetix.commands.possession.interfaces.PlayerAdvancementsWithFullResync;

import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(PlayerAdvancements.class)
public abstract class PlayerAdvancementsMixin implements PlayerAdvancementsWithFullResync
{
    @Shadow
    private boolean isFirstPacket;

    @Shadow
    public abstract void flushDirty(ServerPlayer player, boolean showAdvancements);

    @Override
    public void syncVisibleAdvancements$TISCM(ServerPlayer viewer)
    {
        // The first packet resets the client's advancements and lists every visible one.
        this.isFirstPacket = true;
        this.flushDirty(viewer, true);
    }
}
