// Stand-in for Minecraft's RemoteChatSession: a player's chat signing session.
package net.minecraft.network.chat;

import java.util.UUID;

public record RemoteChatSession(UUID sessionId)
{
    public Data asData()
    {
        return new Data(this.sessionId);
    }

    public SignedMessageChain.Decoder createMessageDecoder(UUID sender)
    {
        // Every message is marked signed with no signature check, unlike Minecraft.
        return content -> new PlayerChatMessage(sender, content, true);
    }

    public record Data(UUID sessionId)
    {
        public RemoteChatSession toSession()
        {
            return new RemoteChatSession(this.sessionId);
        }
    }
}
