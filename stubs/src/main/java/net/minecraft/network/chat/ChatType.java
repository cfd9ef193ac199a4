// Stand-in for Minecraft's ChatType: how a chat message is decorated, bound to its sender's name.
package net.minecraft.network.chat;

import net.minecraft.server.level.ServerPlayer;

public class ChatType
{
    public static Bound bind(ServerPlayer sender)
    {
        return new Bound(Component.literal(sender.getGameProfile().name()));
    }

    public record Bound(Component name)
    {
    }
}
