/*
 * Lets other code replace the entries list of a player info update packet after the packet is
 * built.
 */
package pridetix.mixins.command.possession.connection;

import java.util.List;

import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ClientboundPlayerInfoUpdatePacket.class)
public interface ClientboundPlayerInfoPacketAccessor
{
    @Mutable
    @Accessor("entries")
    void setEntries$TISCM(List<ClientboundPlayerInfoUpdatePacket.Entry> list);
}
