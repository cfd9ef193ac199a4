/*
 * Drops a received packet that PossessionInboundFilter refuses, before its listener handles it.
 */
package pridetix.mixins.command.possession.connection;

import pridetix.commands.possession.connection.PossessionInboundFilter;

import net.minecraft.network.Connection;
import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Connection.class)
public abstract class ConnectionMixin
{
    /**
     * Targets Connection's static genericsFtw, the step that hands each received packet to its
     * listener's handle method.
     */
    @Inject(method = "genericsFtw", at = @At("HEAD"), cancellable = true)
    private static void possession_filterInboundPacket(Packet<?> packet, PacketListener listener, CallbackInfo ci)
    {
        // Cancelling at HEAD means the listener never handles the packet; an allowed packet goes
        // on unchanged.
        if (!PossessionInboundFilter.allowPacketHandling(packet, listener))
        {
            ci.cancel();
        }
    }
}
