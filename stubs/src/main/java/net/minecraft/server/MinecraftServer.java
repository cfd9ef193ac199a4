// Stand-in for Minecraft's MinecraftServer: one level, the player list, the commands and a task queue run on the
// thread that made the server. Mods are initialised once, before the first server is made.
package net.minecraft.server;

import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.PacketProcessor;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer implements PacketProcessor
{
    static
    {
        FabricLoaderImpl.runMainEntrypoints();
    }

    private final Thread serverThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Set<String> operators = ConcurrentHashMap.newKeySet();
    private final ServerLevel level = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();

    @Override
    public void execute(Runnable task)
    {
        // Tasks run only when runUntilIdle is called; vanilla drains this queue from its own tick
        // loop on the server thread.
        this.tasks.add(task);
    }

    @Override
    public boolean isSameThread()
    {
        return Thread.currentThread() == this.serverThread;
    }

    public PacketProcessor packetProcessor()
    {
        return this;
    }

    // Runs queued tasks and ticks until nothing is left to do.
    public void runUntilIdle()
    {
        do
        {
            for (Runnable task; (task = this.tasks.poll()) != null; )
            {
                task.run();
            }
            this.level.getChunkSource().chunkMap.tick();
            this.playerList.getPlayers().forEach(player -> player.getAdvancements().flushDirty(player, true));
        }
        while (!this.tasks.isEmpty());
    }

    public void stop()
    {
        this.playerList.getPlayers().forEach(player -> player.connection.disconnect(Component.literal("Server closed")));
        this.runUntilIdle();
    }

    public void op(String name)
    {
        this.operators.add(name);
    }

    public int getProfilePermissions(NameAndId player)
    {
        // Every operator gets level 4; vanilla gives each ops entry its own level.
        return this.operators.contains(player.name()) ? 4 : 0;
    }

    public boolean enforceSecureProfile()
    {
        // Fixed false; vanilla reads this from the server properties.
        return false;
    }

    public RegistryAccess registryAccess()
    {
        return RegistryAccess.EMPTY;
    }

    public ServerLevel overworld()
    {
        return this.level;
    }

    public PlayerList getPlayerList()
    {
        return this.playerList;
    }

    public Commands getCommands()
    {
        return this.commands;
    }

    public void sendSystemMessage(Component message)
    {
        System.out.println("[Server] " + message.getString());
    }
}
