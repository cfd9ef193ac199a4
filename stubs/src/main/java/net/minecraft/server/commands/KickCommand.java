// Stand-in for Minecraft's KickCommand: /kick <targets>.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class KickCommand
{
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher)
    {
        // There is no optional reason argument; vanilla's /kick takes one and uses this text only
        // when it is left out.
        dispatcher.register(Commands.literal("kick").requires(Commands.hasPermission(3))
                .then(Commands.argument("targets", EntityArgument.players())
                        .executes(context -> kickPlayers(context.getSource(), EntityArgument.getPlayers(context, "targets"),
                                Component.literal("Kicked by an operator")))));
    }

    private static int kickPlayers(CommandSourceStack source, Collection<ServerPlayer> players, Component reason)
    {
        for (ServerPlayer serverPlayer : players)
        {
            serverPlayer.connection.disconnect(reason);
            source.sendSuccess(() -> Component.literal("Kicked " + serverPlayer.getGameProfile().name()), true);
        }
        return players.size();
    }
}
