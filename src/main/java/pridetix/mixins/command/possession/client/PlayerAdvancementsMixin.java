/*
 * Sends a player's visible advancements again as a fresh list, for a client that switched bodies.
 */
package pridetix.mixins.command.possession.client;

import pridetix.commands.possession.interfaces.PlayerAdvancementsWithFullResync;

import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementNode;
import net.minecraft.advancements.AdvancementTree;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(PlayerAdvancements.class)
public abstract class PlayerAdvancementsMixin implements PlayerAdvancementsWithFullResync
{
    @Shadow
    private AdvancementTree tree;

    @Shadow
    @Final
    private Set<AdvancementHolder> visible;

    @Shadow
    @Final
    private Set<AdvancementNode> rootsToUpdate;

    @Shadow
    private boolean isFirstPacket;

    @Shadow
    public abstract void flushDirty(ServerPlayer player, boolean showAdvancements);

    @Override
    public void syncVisibleAdvancements$TISCM(ServerPlayer viewer)
    {
        // flushDirty sends only what became visible, so every advancement is made to become visible
        // again. The first packet then resets the client's advancements and lists every visible one.
        this.visible.clear();
        this.tree.roots().forEach(this.rootsToUpdate::add);
        this.isFirstPacket = true;
        this.flushDirty(viewer, true);
    }
}
