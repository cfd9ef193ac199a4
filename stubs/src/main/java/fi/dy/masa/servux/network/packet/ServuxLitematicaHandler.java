// Stand-in for Servux's ServuxLitematicaHandler: collects a player's upload data in that player's reading session.
package fi.dy.masa.servux.network.packet;

import fi.dy.masa.servux.network.PacketSplitter;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class ServuxLitematicaHandler
{
    private final Map<UUID, Long> readingSessionKeys = new HashMap<>();

    public ServuxLitematicaHandler()
    {
    }

    public void decodeServerData(ServerPlayer player, ByteBuf data)
    {
        Long key = this.readingSessionKeys.computeIfAbsent(player.getUUID(), uuid -> PacketSplitter.nextKey());
        PacketSplitter.receive(key, data);
    }
}
