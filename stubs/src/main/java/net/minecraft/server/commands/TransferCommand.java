// Stand-in for Minecraft's TransferCommand: /transfer <hostname> <port> <players>.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ClientboundTransferPacket;
import net.minecraft.server.level.ServerPlayer;

public class TransferCommand
{
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher)
    {
        // Port and players are both required here; vanilla lets either be left out, defaulting to
        // port 25565 and the player running the command.
        dispatcher.register(Commands.literal("transfer").requires(Commands.hasPermission(3))
                .then(Commands.argument("hostname", StringArgumentType.word())
                        .then(Commands.argument("port", IntegerArgumentType.integer(1, 65535))
                                .then(Commands.argument("players", EntityArgument.players())
                                        .executes(context -> transfer(context.getSource(), StringArgumentType.getString(context, "hostname"),
                                                IntegerArgumentType.getInteger(context, "port"), EntityArgument.getPlayers(context, "players")))))));
    }

    private static int transfer(CommandSourceStack source, String hostname, int port, Collection<ServerPlayer> players)
    {
        for (ServerPlayer serverPlayer : players)
        {
            serverPlayer.connection.send(new ClientboundTransferPacket(hostname, port));
        }
        source.sendSuccess(() -> Component.literal("Transferring " + players.size() + " players to " + hostname + ":" + port), true);
        return players.size();
    }
}
