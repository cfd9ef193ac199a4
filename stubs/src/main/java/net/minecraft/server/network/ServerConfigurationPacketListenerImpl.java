// Stand-in for Minecraft's ServerConfigurationPacketListenerImpl: configures a client, then places its player in the game.
package net.minecraft.server.network;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.Connection;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.PacketUtils;
import net.minecraft.network.protocol.common.ServerboundClientInformationPacket;
import net.minecraft.network.protocol.configuration.ClientboundFinishConfigurationPacket;
import net.minecraft.network.protocol.configuration.ServerboundFinishConfigurationPacket;
import net.minecraft.network.protocol.game.GameProtocols;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;

public class ServerConfigurationPacketListenerImpl extends ServerCommonPacketListenerImpl
{
    private final GameProfile gameProfile;
    private ClientInformation clientInformation;

    public ServerConfigurationPacketListenerImpl(MinecraftServer server, Connection connection, CommonListenerCookie cookie)
    {
        super(server, connection, cookie);
        this.gameProfile = cookie.gameProfile();
        this.clientInformation = cookie.clientInformation();
    }

    @Override
    protected GameProfile playerProfile()
    {
        return this.gameProfile;
    }

    public void startConfiguration()
    {
        // Configuration ends at once; vanilla first runs its configuration tasks, such as sending
        // known packs and registry data, and sends this packet after them.
        this.send(new ClientboundFinishConfigurationPacket());
    }

    @Override
    public void handleClientInformation(ServerboundClientInformationPacket packet)
    {
        this.clientInformation = packet.information();
    }

    public void handleConfigurationFinished(ServerboundFinishConfigurationPacket packet)
    {
        PacketUtils.ensureRunningOnSameThread(packet, this, this.server.packetProcessor());
        this.connection.setupOutboundProtocol(GameProtocols.CLIENTBOUND_TEMPLATE.bind(RegistryFriendlyByteBuf.decorator(this.server.registryAccess())));
        this.server.getPlayerList().placeNewPlayer(this.connection,
                this.server.getPlayerList().getPlayerForLogin(this.gameProfile, this.clientInformation), this.createCookie(this.clientInformation));
    }

    @Override
    public void onDisconnect(DisconnectionDetails details)
    {
        System.out.println(this.gameProfile.name() + " lost connection: " + details.reason().getString());
    }
}
