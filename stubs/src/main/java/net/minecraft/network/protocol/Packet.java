// Stand-in for Minecraft's Packet: a message between client and server, handled by its listener.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;
import net.minecraft.resources.Identifier;

public interface Packet<T extends PacketListener>
{
    default void handle(T listener)
    {
    }

    default PacketType<? extends Packet<T>> type()
    {
        String name = this.getClass().getSimpleName();
        return new PacketType<>(name.startsWith("Clientbound") ? PacketFlow.CLIENTBOUND : PacketFlow.SERVERBOUND,
                Identifier.withDefaultNamespace(name.replaceAll("^(Client|Server)bound|Packet$", "")
                        .replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase()));
    }
}
