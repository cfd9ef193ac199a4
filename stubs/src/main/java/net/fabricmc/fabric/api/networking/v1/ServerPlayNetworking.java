// Stand-in for Fabric API's ServerPlayNetworking: the registered play channels and a sender per listener.
package net.fabricmc.fabric.api.networking.v1;

import java.util.LinkedHashSet;
import java.util.Set;

import net.fabricmc.fabric.impl.networking.AbstractChanneledNetworkAddon;
import net.minecraft.resources.Identifier;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class ServerPlayNetworking
{
    public static final Set<Identifier> CHANNELS = new LinkedHashSet<>();

    public static AbstractChanneledNetworkAddon getSender(ServerGamePacketListenerImpl listener)
    {
        return new AbstractChanneledNetworkAddon(listener);
    }
}
