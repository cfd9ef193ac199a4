// Stand-in for Minecraft's EntityArgument: a player name, or @a for every player.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String>
{
    private static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(Component.literal("No player was found"));

    public static EntityArgument player()
    {
        return new EntityArgument();
    }

    public static EntityArgument players()
    {
        // Same as player() in this stub; in Minecraft, player() refuses a selector that can match
        // more than one.
        return new EntityArgument();
    }

    @Override
    public String parse(StringReader reader)
    {
        // Only a plain word is read, so any selector but @a is taken as a player name, unlike
        // Minecraft, which parses full selectors.
        return reader.readUnquotedString();
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException
    {
        return getPlayers(context, name).iterator().next();
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException
    {
        String selector = context.getArgument(name, String.class);
        List<ServerPlayer> players = context.getSource().getServer().getPlayerList().getPlayers();
        List<ServerPlayer> found = selector.equals("@a") ? players
                : players.stream().filter(player -> player.getGameProfile().name().equals(selector)).toList();
        if (found.isEmpty())
        {
            throw NO_PLAYERS_FOUND.create();
        }
        return found;
    }
}
