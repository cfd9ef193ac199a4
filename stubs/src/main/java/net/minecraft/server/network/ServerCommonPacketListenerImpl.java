// Stand-in for Minecraft's ServerCommonPacketListenerImpl: the server side of a connection, in any phase.
package net.minecraft.server.network;

import com.mojang.authlib.GameProfile;

import io.netty.channel.ChannelFutureListener;

import net.minecraft.network.Connection;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundDisconnectPacket;
import net.minecraft.network.protocol.common.ServerCommonPacketListener;
import net.minecraft.network.protocol.common.ServerboundKeepAlivePacket;
import net.minecraft.network.protocol.common.ServerboundResourcePackPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;

public abstract class ServerCommonPacketListenerImpl implements ServerCommonPacketListener
{
    protected final MinecraftServer server;
    protected final Connection connection;
    private final int latency;

    public ServerCommonPacketListenerImpl(MinecraftServer server, Connection connection, CommonListenerCookie cookie)
    {
        this.server = server;
        this.connection = connection;
        this.latency = cookie.latency();
    }

    protected abstract GameProfile playerProfile();

    /**
     * Empty here, so no keep-alives are sent and silent clients are never timed out, as vanilla's
     * tick does.
     */
    public void tick()
    {
    }

    /**
     * Replies are ignored, so the latency stays as the cookie gave it; vanilla measures it from
     * these packets.
     */
    @Override
    public void handleKeepAlive(ServerboundKeepAlivePacket packet)
    {
    }

    @Override
    public void handleResourcePackResponse(ServerboundResourcePackPacket packet)
    {
    }

    public void send(Packet<?> packet)
    {
        this.send(packet, null);
    }

    public void send(Packet<?> packet, ChannelFutureListener listener)
    {
        this.connection.send(packet, listener, true);
    }

    public void disconnect(Component reason)
    {
        this.disconnect(new DisconnectionDetails(reason));
    }

    public void disconnect(DisconnectionDetails details)
    {
        this.connection.send(new ClientboundDisconnectPacket(details.reason()));
        this.connection.disconnect(details);
    }

    public int latency()
    {
        return this.latency;
    }

    protected CommonListenerCookie createCookie(ClientInformation clientInformation)
    {
        return new CommonListenerCookie(this.playerProfile(), this.latency, clientInformation, false);
    }
}
