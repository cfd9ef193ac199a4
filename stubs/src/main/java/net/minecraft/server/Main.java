// Stand-in for Minecraft's dedicated server Main: a console that reads lines from standard input:
// "join <name>" (a client connects), "bot <name>" (Carpet spawns a fake player), "<name>: <chat or /command>", "stop".
package net.minecraft.server;

import carpet.patches.EntityPlayerMPFake;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class Main
{
    public final MinecraftServer server = new MinecraftServer();
    public final Map<String, ClientStandIn> clients = new HashMap<>();

    public static void main(String[] args) throws IOException
    {
        Main console = new Main();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null && !line.equals("stop"); )
        {
            console.run(line);
        }
        console.server.stop();
    }

    /**
     * Unlike Minecraft's console, lines are not run as commands: only join, bot and name-prefixed
     * chat are parsed, others print as unknown.
     */
    public void run(String line)
    {
        String[] words = line.split(" ", 2);
        if (words.length < 2)
        {
            System.out.println("Unknown console line: " + line);
        }
        else if (words[0].equals("join"))
        {
            this.server.op(words[1]);
            this.clients.put(words[1], new ClientStandIn(this.server, words[1]));
        }
        else if (words[0].equals("bot"))
        {
            EntityPlayerMPFake.createFake(words[1], this.server);
        }
        else if (words[0].endsWith(":") && this.clients.containsKey(words[0].substring(0, words[0].length() - 1)))
        {
            this.clients.get(words[0].substring(0, words[0].length() - 1)).chat(words[1]);
        }
        else
        {
            System.out.println("Unknown console line: " + line);
        }
        this.server.runUntilIdle();
    }
}
