// Stand-in for Minecraft's ChunkMap entity tracking: each entity is sent to every player's listener once (no range).
package net.minecraft.server.level;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;

public class ChunkMap
{
    public final Map<Integer, TrackedEntity> entityMap = new ConcurrentHashMap<>();
    private final ServerLevel level;

    public ChunkMap(ServerLevel level)
    {
        this.level = level;
    }

    public void addEntity(Entity entity)
    {
        this.entityMap.put(entity.getId(), new TrackedEntity(entity));
        this.tick();
    }

    public void removeEntity(Entity entity)
    {
        TrackedEntity tracked = this.entityMap.remove(entity.getId());
        tracked.seenBy.forEach(listener -> listener.send(new ClientboundRemoveEntitiesPacket(List.of(entity.getId()))));
        if (entity instanceof ServerPlayer player)
        {
            this.entityMap.values().forEach(other -> other.removePlayer(player));
        }
    }

    public void move(ServerPlayer player)
    {
        this.entityMap.values().forEach(tracked -> tracked.updatePlayer(player));
    }

    /**
     * Only makes each player see entities it has not seen yet; no movement or data updates follow
     * for entities already seen, which vanilla's tracker sends every tick.
     */
    public void tick()
    {
        this.level.getServer().getPlayerList().getPlayers().forEach(this::move);
    }

    public class TrackedEntity
    {
        public final Entity entity;
        private final Set<ServerGamePacketListenerImpl> seenBy = Collections.newSetFromMap(new IdentityHashMap<>());

        public TrackedEntity(Entity entity)
        {
            this.entity = entity;
        }

        public void updatePlayer(ServerPlayer player)
        {
            if (player != this.entity && this.seenBy.add(player.connection))
            {
                player.connection.send(new ClientboundAddEntityPacket(this.entity));
            }
        }

        public void removePlayer(ServerPlayer player)
        {
            if (this.seenBy.remove(player.connection))
            {
                player.connection.send(new ClientboundRemoveEntitiesPacket(List.of(this.entity.getId())));
            }
        }
    }
}
