/*
 * Replaces the identifier of a tracked waypoint, so a copied waypoint can carry a client UUID.
 */
package pridetix.mixins.command.possession.connection;

import com.mojang.datafixers.util.Either;

import java.util.UUID;

import net.minecraft.world.waypoints.TrackedWaypoint;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(TrackedWaypoint.class)
public interface TrackedWaypointAccessor
{
    @Mutable
    @Accessor("identifier")
    void setIdentifier$TISCM(Either<UUID, String> identifier);
}
