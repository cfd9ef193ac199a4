package pridetix;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.ClientStandIn;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;

/**
 * A stand-in server run from its console, as the README's start command runs it.
 */
abstract class ServerTest
{
    final Main console = new Main();
    final MinecraftServer server = this.console.server;

    @AfterEach
    void stopServer()
    {
        this.server.stop();
    }

    void run(String... lines)
    {
        for (String line : lines)
        {
            this.console.run(line);
        }
    }

    ServerPlayer player(String name)
    {
        return this.server.getPlayerList().getPlayerByName(name);
    }

    ClientStandIn client(String name)
    {
        return this.console.clients.get(name);
    }

    <T> List<T> received(String name, Class<T> type)
    {
        return this.client(name).received.stream().filter(type::isInstance).map(type::cast).toList();
    }

    /**
     * Alice's client stops answering, as a slow client would; what it receives is recorded.
     */
    List<Packet<?>> holdAnswers(String name)
    {
        List<Packet<?>> held = new ArrayList<>();
        this.client(name).connection.setPeer(held::add);
        return held;
    }

    /**
     * The client answers again: it acknowledges the configuration it was asked to start.
     */
    void resumeAnswers(String name, Packet<?> answer)
    {
        this.client(name).connection.setPeer(this.client(name));
        this.client(name).send(answer);
        this.server.runUntilIdle();
    }
}
