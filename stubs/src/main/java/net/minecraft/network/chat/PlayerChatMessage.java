// Stand-in for Minecraft's PlayerChatMessage.
package net.minecraft.network.chat;

import java.util.UUID;

public record PlayerChatMessage(UUID sender, String content, boolean signed)
{
}
