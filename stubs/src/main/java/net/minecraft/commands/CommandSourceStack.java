// Stand-in for Minecraft's CommandSourceStack: who runs a command, with what permission level, and where output goes.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack implements SharedSuggestionProvider
{
    private static final SimpleCommandExceptionType NOT_PLAYER = new SimpleCommandExceptionType(Component.literal("A player is required to run this command here"));

    private final CommandSource source;
    private final Entity entity;
    private final int permissionLevel;
    private final MinecraftServer server;

    public CommandSourceStack(CommandSource source, Entity entity, int permissionLevel, MinecraftServer server)
    {
        this.source = source;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
        this.server = server;
    }

    public CommandSourceStack withEntity(Entity entity)
    {
        return new CommandSourceStack(this.source, entity, this.permissionLevel, this.server);
    }

    public CommandSourceStack withSource(CommandSource source)
    {
        return new CommandSourceStack(source, this.entity, this.permissionLevel, this.server);
    }

    public Entity getEntity()
    {
        return this.entity;
    }

    public ServerPlayer getPlayer()
    {
        return this.entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException
    {
        if (this.getPlayer() == null)
        {
            throw NOT_PLAYER.create();
        }
        return this.getPlayer();
    }

    public MinecraftServer getServer()
    {
        return this.server;
    }

    public boolean hasPermission(int level)
    {
        return this.permissionLevel >= level;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps)
    {
        // broadcastToOps is ignored in this stub, so the message goes only to this source, where
        // Minecraft also relays it to operators when asked.
        this.source.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message)
    {
        // The failure is sent as given, without the red style Minecraft puts on it.
        this.source.sendSystemMessage(message);
    }
}
