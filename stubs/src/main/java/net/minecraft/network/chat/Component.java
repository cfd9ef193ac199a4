// Stand-in for Minecraft's Component: a chat text, literal or translated with an English fallback.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

public interface Component extends Message
{
    static MutableComponent literal(String text)
    {
        return new MutableComponent(null, text);
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args)
    {
        return new MutableComponent(key, String.format(fallback, args));
    }
}
