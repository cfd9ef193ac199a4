// Stand-in for Minecraft's PositionMoveRotation.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public record PositionMoveRotation(Vec3 position, Vec3 deltaMovement, float yRot, float xRot)
{
    /**
     * Motion and rotation are zero here, unlike Minecraft, which copies the entity's.
     */
    public static PositionMoveRotation of(Entity entity)
    {
        return new PositionMoveRotation(entity.position(), Vec3.ZERO, 0, 0);
    }
}
