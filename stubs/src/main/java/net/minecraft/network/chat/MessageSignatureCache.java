// Stand-in for Minecraft's MessageSignatureCache: the signatures a client has seen.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public class MessageSignatureCache
{
    private final List<PlayerChatMessage> entries = new ArrayList<>();

    public static MessageSignatureCache createDefault()
    {
        return new MessageSignatureCache();
    }
}
