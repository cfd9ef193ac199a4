// Stand-in for Minecraft's GameProtocols: the game-phase protocols, bound to the registries.
package net.minecraft.network.protocol.game;

import io.netty.buffer.ByteBuf;

import java.util.function.Function;

import net.minecraft.network.ProtocolInfo;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.PacketFlow;

public class GameProtocols
{
    public static final Template<ServerGamePacketListener> SERVERBOUND_TEMPLATE = new Template<>(PacketFlow.SERVERBOUND);
    public static final Template<ClientGamePacketListener> CLIENTBOUND_TEMPLATE = new Template<>(PacketFlow.CLIENTBOUND);

    public interface Context
    {
    }

    public record Template<T extends net.minecraft.network.PacketListener>(PacketFlow flow)
    {
        /**
         * Both bind overloads ignore their arguments and return a new ProtocolInfo named game,
         * unlike Minecraft, which builds its codecs with the decorator.
         */
        public ProtocolInfo<T> bind(Function<ByteBuf, RegistryFriendlyByteBuf> decorator, Context context)
        {
            return new ProtocolInfo<>("game", this.flow);
        }

        public ProtocolInfo<T> bind(Function<ByteBuf, RegistryFriendlyByteBuf> decorator)
        {
            return new ProtocolInfo<>("game", this.flow);
        }
    }
}
