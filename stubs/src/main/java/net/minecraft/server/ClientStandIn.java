// Stand-in for a game client: it connects through configuration, prints every packet it receives, and answers
// as a client does: configuration acknowledged, configuration finished and teleport accepted.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.configuration.ClientboundFinishConfigurationPacket;
import net.minecraft.network.protocol.configuration.ConfigurationProtocols;
import net.minecraft.network.protocol.configuration.ServerboundFinishConfigurationPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ClientboundStartConfigurationPacket;
import net.minecraft.network.protocol.game.ServerboundAcceptTeleportationPacket;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.network.protocol.game.ServerboundConfigurationAcknowledgedPacket;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;

public class ClientStandIn implements Consumer<Packet<?>>
{
    public final List<Packet<?>> received = new ArrayList<>();
    public final Connection connection = new Connection(PacketFlow.SERVERBOUND);
    private final MinecraftServer server;
    private final String name;

    public ClientStandIn(MinecraftServer server, String name)
    {
        this.server = server;
        this.name = name;
        this.connection.setPeer(this);
        this.connection.setupOutboundProtocol(ConfigurationProtocols.CLIENTBOUND);
        GameProfile profile = new GameProfile(UUIDUtil.createOfflinePlayerUUID(name), name);
        ServerConfigurationPacketListenerImpl listener = new ServerConfigurationPacketListenerImpl(server, this.connection,
                new CommonListenerCookie(profile, 0, ClientInformation.createDefault(), false));
        this.connection.setupInboundProtocol(ConfigurationProtocols.SERVERBOUND, listener);
        listener.startConfiguration();
    }

    /**
     * Answers only these three packet types; a real client also returns each keep-alive id, so
     * keep-alives go unanswered here.
     */
    @Override
    public void accept(Packet<?> packet)
    {
        System.out.println(this.name + " <- " + packet);
        this.received.add(packet);
        if (packet instanceof ClientboundStartConfigurationPacket)
        {
            this.send(new ServerboundConfigurationAcknowledgedPacket());
        }
        else if (packet instanceof ClientboundFinishConfigurationPacket)
        {
            this.send(new ServerboundFinishConfigurationPacket());
        }
        else if (packet instanceof ClientboundPlayerPositionPacket position)
        {
            this.send(new ServerboundAcceptTeleportationPacket(position.id()));
        }
    }

    public void chat(String line)
    {
        this.send(line.startsWith("/") ? new ServerboundChatCommandPacket(line.substring(1)) : new ServerboundChatPacket(line));
    }

    // Packets reach the server the way the network delivers them: later, on the server thread.
    public void send(Packet<?> packet)
    {
        this.server.execute(() -> this.connection.receive(packet));
    }
}
