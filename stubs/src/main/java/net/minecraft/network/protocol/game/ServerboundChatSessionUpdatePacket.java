// Stand-in for Minecraft's ServerboundChatSessionUpdatePacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundChatSessionUpdatePacket(net.minecraft.network.chat.RemoteChatSession.Data chatSession) implements Packet<ServerGamePacketListener>
{
    @Override
    public void handle(ServerGamePacketListener listener)
    {
        listener.handleChatSessionUpdate(this);
    }
}
