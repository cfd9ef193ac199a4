// Stand-in for Minecraft's CommandSource: where a command's output goes.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource
{
    void sendSystemMessage(Component message);
}
