/*
 * Declares hooks to prepare a player's entity tracking and to react to each entity paired.
 */
package pridetix.commands.possession.interfaces;

import net.minecraft.world.entity.Entity;

@SuppressWarnings("unused")
public interface ServerPlayerWithPossessionTracking {
    void prepareEntityTracking$TISCM();

    void onEntityPaired$TISCM(Entity entity);
}
