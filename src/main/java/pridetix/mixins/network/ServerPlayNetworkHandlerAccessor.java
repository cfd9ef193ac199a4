/*
 * Reaches a listener's connection and lets it build the cookie that hands its player's profile
 * and client information on to another listener.
 */
package pridetix.mixins.network;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerCommonPacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(ServerCommonPacketListenerImpl.class)
public interface ServerPlayNetworkHandlerAccessor
{
    @Accessor("connection")
    Connection getConnection$TISCM();

    @Invoker("createCookie")
    CommonListenerCookie invokeCreateCookie$TISCM(ClientInformation clientInformation);
}
