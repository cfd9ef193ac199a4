// Stand-in for Minecraft's SignedMessageChain: turns a client's chat into a player chat message.
package net.minecraft.network.chat;

import java.util.UUID;
import java.util.function.BooleanSupplier;

public class SignedMessageChain
{
    public interface Decoder
    {
        PlayerChatMessage unpack(String content);

        // An unsigned chain refuses chat while the server enforces secure profiles.
        static Decoder unsigned(UUID sender, BooleanSupplier enforceSecureProfile)
        {
            return content ->
            {
                if (enforceSecureProfile.getAsBoolean())
                {
                    throw new IllegalStateException("Chat messages must be signed");
                }
                return new PlayerChatMessage(sender, content, false);
            };
        }
    }
}
