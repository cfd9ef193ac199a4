// Stand-in for Syncmatica's ServerCommunicationManager: keeps the players that have joined.
package ch.endte.syncmatica.communication;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;

public class ServerCommunicationManager
{
    public final Set<ServerPlayer> players = new HashSet<>();

    public void onPlayerJoin(Connection connection, ServerPlayer player)
    {
        this.players.add(player);
    }
}
