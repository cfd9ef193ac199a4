/*
 * Filters every packet a game listener sends through the two-argument send. One hook replaces the
 * packet argument using PossessionOutboundFilter.rewriteForClient. The other looks up the packet's
 * route, which may suppress the packet outright. While the possession state holds a
 * reconfiguration, the route also decides whether the packet is sent, deferred into the
 * reconfiguration, or discarded. Listeners that are not game listeners share this superclass but
 * pass through both hooks untouched.
 */
package pridetix.mixins.command.possession.connection;

import pridetix.commands.possession.connection.DetachedPlayerNetworkHandler;
import pridetix.commands.possession.connection.PossessionOutboundFilter;
import pridetix.commands.possession.connection.PossessionReconfiguration;
import pridetix.commands.possession.interfaces.ServerGamePacketListenerImplWithPossession;
import pridetix.mixins.network.ServerPlayNetworkHandlerAccessor;

import io.netty.channel.ChannelFutureListener;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerCommonPacketListenerImpl;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerCommonPacketListenerImpl.class)
public abstract class ServerCommonPacketListenerImplMixin
{
    @Inject(method = "send(Lnet/minecraft/network/protocol/Packet;Lio/netty/channel/ChannelFutureListener;)V", at = @At("HEAD"), cancellable = true)
    private void possession_filterOutgoingPacket(Packet<?> packet, @Nullable ChannelFutureListener listener, CallbackInfo ci)
    {
        // The hooks sit in the common superclass, so this check limits them to game-phase
        // listeners.
        if (((Object) this) instanceof ServerGamePacketListenerImpl gameListener)
        {
            // The route depends only on the packet. shouldSuppress then judges it against this
            // listener's state.
            PossessionOutboundFilter.Route route = PossessionOutboundFilter.getRoute(packet);
            if (route.shouldSuppress(gameListener, packet))
            {
                // A suppressed packet is never written. Its listener is still passed to
                // completeDiscardedPacketSend together with the connection.
                DetachedPlayerNetworkHandler.completeDiscardedPacketSend(((ServerPlayNetworkHandlerAccessor) gameListener).getConnection$TISCM(), listener);
                ci.cancel();
                // Returning here keeps a suppressed packet from also being deferred below.
                return;
            }
            PossessionReconfiguration reconfiguration = ((ServerGamePacketListenerImplWithPossession) gameListener).getPossessionState$TISCM().getReconfiguration();
            // With no reconfiguration, a packet that was not suppressed goes on through the normal
            // send.
            if (reconfiguration != null)
            {
                PossessionOutboundFilter.ConfigurationDelivery delivery = route.configurationDelivery;
                if (delivery == PossessionOutboundFilter.ConfigurationDelivery.SEND)
                {
                    // SEND routes go out even in the middle of a reconfiguration, without being
                    // cancelled.
                    return;
                }
                if (delivery == PossessionOutboundFilter.ConfigurationDelivery.DEFER_PLAYER_LIST)
                {
                    // Example: a player list packet is queued, together with its listener, in the
                    // reconfiguration's player list buffer.
                    reconfiguration.deferPlayerListPacket(packet, listener);
                }
                else if (delivery == PossessionOutboundFilter.ConfigurationDelivery.DEFER_ACCOUNT)
                {
                    // Account packets are queued with the flag set to true.
                    reconfiguration.deferAccountPacket(packet, listener, true);
                }
                else
                {
                    // Any other delivery is dropped and its listener completed, exactly as for a
                    // suppressed packet.
                    DetachedPlayerNetworkHandler.completeDiscardedPacketSend(((ServerPlayNetworkHandlerAccessor) gameListener).getConnection$TISCM(), listener);
                }
                // Every delivery other than SEND cancels the original send, because the packet was
                // queued or dropped instead.
                ci.cancel();
            }
        }
    }

    /**
     * Replaces the packet parameter itself, so the body of send works with whatever
     * rewriteForClient returns.
     */
    @ModifyVariable(method = "send(Lnet/minecraft/network/protocol/Packet;Lio/netty/channel/ChannelFutureListener;)V", at = @At("HEAD"), argsOnly = true)
    private Packet<?> possession_rewritePacketForClient(Packet<?> packet)
    {
        if (((Object) this) instanceof ServerGamePacketListenerImpl gameListener)
        {
            return PossessionOutboundFilter.rewriteForClient(gameListener, packet);
        }
        // Other listener kinds keep their packet unchanged.
        return packet;
    }
}
