// Stand-in for Fabric API's AbstractChanneledNetworkAddon: tells one client which play channels the server receives.
package net.fabricmc.fabric.impl.networking;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

/**
 * In this stub, the class is concrete and bound to a single game listener. Fabric's class is
 * abstract and generic over its handler type.
 */
public class AbstractChanneledNetworkAddon
{
    private final ServerGamePacketListenerImpl listener;

    public AbstractChanneledNetworkAddon(ServerGamePacketListenerImpl listener)
    {
        this.listener = listener;
    }

    private void sendInitialChannelRegistrationPacket()
    {
        this.listener.send(new ClientboundCustomPayloadPacket(new RegistrationPayload(List.copyOf(ServerPlayNetworking.CHANNELS))));
    }

    public record RegistrationPayload(List<Identifier> channels) implements CustomPacketPayload
    {
        @Override
        public Type<RegistrationPayload> type()
        {
            return new Type<>(Identifier.withDefaultNamespace("register"));
        }
    }
}
