/*
 * Sends system messages to players and styles components.
 */
package pridetix.utils;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

public class Messenger
{
    public static void tell(ServerPlayer player, Component message)
    {
        // The message goes out on whatever listener is the player's connection at that moment,
        // which for an attached bot is the account's client listener.
        player.sendSystemMessage(message);
    }

    public static MutableComponent formatting(MutableComponent component, ChatFormatting... formats)
    {
        // withStyle changes this component in place and returns it.
        return component.withStyle(formats);
    }
}
