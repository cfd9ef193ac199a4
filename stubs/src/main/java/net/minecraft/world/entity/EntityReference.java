// Stand-in for Minecraft's EntityReference: a reference to an entity by UUID.
package net.minecraft.world.entity;

import java.util.UUID;

public record EntityReference<T>(UUID getUUID)
{
    public static <T> EntityReference<T> of(UUID uuid)
    {
        return new EntityReference<>(uuid);
    }
}
