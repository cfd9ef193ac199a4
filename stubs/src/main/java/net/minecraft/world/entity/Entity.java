// Stand-in for Minecraft's Entity: an id, a UUID and a position in a level.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/**
 * setPos here only stores the vector, unlike Minecraft, which also moves the bounding box.
 */
public abstract class Entity
{
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final int id = ENTITY_COUNTER.incrementAndGet();
    private final UUID uuid;
    private final ServerLevel level;
    private Vec3 position = Vec3.ZERO;

    protected Entity(ServerLevel level, UUID uuid)
    {
        this.level = level;
        this.uuid = uuid;
    }

    public int getId()
    {
        return this.id;
    }

    public UUID getUUID()
    {
        return this.uuid;
    }

    public ServerLevel level()
    {
        return this.level;
    }

    public Vec3 position()
    {
        return this.position;
    }

    public void setPos(Vec3 position)
    {
        this.position = position;
    }
}
