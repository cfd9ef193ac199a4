// Stand-in for Fabric API's EntityPermissionContext: the permission subject for one entity.
package net.fabricmc.fabric.impl.permission;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntityPermissionContext
{
    private final Entity entity;

    public EntityPermissionContext(Entity entity)
    {
        this.entity = entity;
    }

    public UUID uuid()
    {
        return this.entity.getUUID();
    }

    public Entity get()
    {
        return this.entity;
    }

    public int permissionLevel()
    {
        return this.entity instanceof ServerPlayer player ? player.permissions() : 0;
    }
}
