/*
 * Gives read and write access to the uuid field of the add-entity packet.
 */
package pridetix.mixins.command.possession.connection;

import java.util.UUID;

import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ClientboundAddEntityPacket.class)
public interface ClientboundAddPlayerPacketAccessor
{
    @Accessor("uuid")
    UUID getPlayerId$TISCM();

    @Mutable
    @Accessor("uuid")
    void setPlayerId$TISCM(UUID uuid);
}
