// Stand-in for Minecraft's ServerLevel: the one level, whose entities are the players.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;

public class ServerLevel
{
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(MinecraftServer server)
    {
        this.server = server;
    }

    public MinecraftServer getServer()
    {
        return this.server;
    }

    public ServerChunkCache getChunkSource()
    {
        return this.chunkSource;
    }

    public Entity getEntity(UUID uuid)
    {
        // Finds only entities the chunk map tracks, which here means players; vanilla looks up any
        // entity in the level.
        return this.chunkSource.chunkMap.entityMap.values().stream().map(tracked -> tracked.entity)
                .filter(entity -> entity.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public void addNewPlayer(ServerPlayer player)
    {
        this.chunkSource.chunkMap.addEntity(player);
    }

    public void removePlayer(ServerPlayer player)
    {
        this.chunkSource.chunkMap.removeEntity(player);
    }
}
