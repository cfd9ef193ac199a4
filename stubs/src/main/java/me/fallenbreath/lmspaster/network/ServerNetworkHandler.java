// Stand-in for Litematica Server Paster's ServerNetworkHandler: runs whole or fragmented commands sent by a client.
package me.fallenbreath.lmspaster.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class ServerNetworkHandler
{
    private static final Map<UUID, StringBuilder> LONG_COMMANDS = new HashMap<>();

    public static void handleClientPacket(ServerPlayer player, ByteBuf buffer)
    {
        int id = buffer.readInt();
        UUID uuid = player.getUUID();
        if (id == 2)
        {
            LONG_COMMANDS.put(uuid, new StringBuilder());
            return;
        }
        byte[] bytes = new byte[buffer.readInt()];
        buffer.readBytes(bytes);
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (id == 1)
        {
            triggerCommand(player, text);
        }
        else if (id == 3)
        {
            LONG_COMMANDS.get(uuid).append(text);
        }
        else if (id == 4)
        {
            triggerCommand(player, LONG_COMMANDS.remove(uuid).append(text).toString());
        }
    }

    private static void triggerCommand(ServerPlayer player, String command)
    {
        player.level().getServer().execute(() -> player.level().getServer().getCommands().performPrefixedCommand(player.createCommandSourceStack(), command));
    }
}
