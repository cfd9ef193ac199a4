/*
 * Declares a single hook that syncs visible advancements for a given viewing player.
 */
package pridetix.commands.possession.interfaces;

import net.minecraft.server.level.ServerPlayer;

@SuppressWarnings("unused")
public interface PlayerAdvancementsWithFullResync {
    void syncVisibleAdvancements$TISCM(ServerPlayer viewer);
}
