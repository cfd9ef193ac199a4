// Stand-in for Minecraft's Commands: the dispatcher, running a typed command and sending a player its command tree.
package net.minecraft.commands;

import carpet.CarpetServer;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundCommandsPacket;
import net.minecraft.server.commands.KickCommand;
import net.minecraft.server.commands.TransferCommand;
import net.minecraft.server.level.ServerPlayer;

public class Commands
{
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands()
    {
        // Only two of the game's own commands are registered in this stub, where Minecraft
        // registers its whole set.
        KickCommand.register(this.dispatcher);
        TransferCommand.register(this.dispatcher);
        CarpetServer.registerCarpetCommands(this.dispatcher, new CommandBuildContext()
        {
        });
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name)
    {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type)
    {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public static Predicate<CommandSourceStack> hasPermission(int level)
    {
        return source -> source.hasPermission(level);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher()
    {
        return this.dispatcher;
    }

    public void performPrefixedCommand(CommandSourceStack source, String command)
    {
        try
        {
            this.dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        }
        catch (CommandSyntaxException e)
        {
            source.sendFailure(e.getRawMessage() instanceof Component message ? message : Component.literal(e.getMessage()));
        }
    }

    public void sendCommands(ServerPlayer player)
    {
        CommandSourceStack source = player.createCommandSourceStack();
        // Only the names of the usable top-level commands are sent, where Minecraft sends the
        // whole filtered command tree.
        player.connection.send(new ClientboundCommandsPacket(this.dispatcher.getRoot().getChildren().stream()
                .filter(node -> node.canUse(source)).map(CommandNode::getName).toList()));
    }
}
