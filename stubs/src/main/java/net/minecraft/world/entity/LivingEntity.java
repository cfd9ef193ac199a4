// Stand-in for Minecraft's LivingEntity.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

public abstract class LivingEntity extends Entity
{
    /**
     * Takes a server level and UUID, whereas Minecraft's LivingEntity constructor takes an entity
     * type and level.
     */
    protected LivingEntity(ServerLevel level, UUID uuid)
    {
        super(level, uuid);
    }
}
