// Stand-in for Minecraft's ServerChunkCache (chunks are not modelled, only the entity trackers).
package net.minecraft.server.level;

public class ServerChunkCache
{
    public final ChunkMap chunkMap;

    public ServerChunkCache(ServerLevel level)
    {
        this.chunkMap = new ChunkMap(level);
    }

    public void move(ServerPlayer player)
    {
        this.chunkMap.move(player);
    }
}
