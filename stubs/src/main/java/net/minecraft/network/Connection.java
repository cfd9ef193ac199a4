// Stand-in for Minecraft's Connection: one client's link to the server. Sent packets go to the client stand-in (the peer);
// received packets go to the current listener. A packet of the wrong protocol phase is refused as the game's encoder would.
package net.minecraft.network;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.embedded.EmbeddedChannel;

import java.net.SocketAddress;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

public class Connection
{
    private final PacketFlow receiving;
    private final Channel channel = new EmbeddedChannel();
    private Consumer<Packet<?>> peer;
    private PacketListener packetListener;
    private ProtocolInfo<?> outboundProtocol;
    private boolean connected = true;

    public Connection(PacketFlow receiving)
    {
        this.receiving = receiving;
    }

    public void setPeer(Consumer<Packet<?>> peer)
    {
        this.peer = peer;
    }

    public PacketListener getPacketListener()
    {
        return this.packetListener;
    }

    public <T extends PacketListener> void setupInboundProtocol(ProtocolInfo<T> protocol, T listener)
    {
        this.packetListener = listener;
    }

    public void setupOutboundProtocol(ProtocolInfo<?> protocol)
    {
        this.outboundProtocol = protocol;
    }

    public void send(Packet<?> packet)
    {
        this.send(packet, null);
    }

    public void send(Packet<?> packet, ChannelFutureListener listener)
    {
        this.send(packet, listener, true);
    }

    public void send(Packet<?> packet, ChannelFutureListener listener, boolean flush)
    {
        if (!this.isConnected() || this.peer == null)
        {
            // A packet sent while disconnected is dropped here, where Minecraft queues it until
            // the channel is open.
            return;
        }
        String phase = packet.getClass().getPackageName().replaceAll(".*\\.", "");
        if ((phase.equals("game") || phase.equals("configuration")) && !phase.equals(this.outboundProtocol.id()))
        {
            System.out.println("Connection refused to encode " + packet + " in the " + this.outboundProtocol.id() + " protocol");
            return;
        }
        this.peer.accept(packet);
        if (listener != null)
        {
            this.channel.newSucceededFuture().addListener(listener);
        }
    }

    // Stand-in for the netty read: hands a packet from the client to the current listener.
    public void receive(Packet<?> packet)
    {
        if (this.isConnected())
        {
            genericsFtw(packet, this.packetListener);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends PacketListener> void genericsFtw(Packet<T> packet, PacketListener listener)
    {
        packet.handle((T) listener);
    }

    public SocketAddress getRemoteAddress()
    {
        return this.channel.remoteAddress();
    }

    public boolean isConnected()
    {
        return this.connected;
    }

    public boolean isMemoryConnection()
    {
        return false;
    }

    public void disconnect(DisconnectionDetails details)
    {
        if (this.connected)
        {
            this.connected = false;
            // The listener hears of the disconnect at once, where Minecraft closes the channel and
            // tells the listener later, when the connection is next ticked.
            this.packetListener.onDisconnect(details);
        }
    }

    public void disconnect(Component reason)
    {
        this.disconnect(new DisconnectionDetails(reason));
    }
}
