/*
 * Reads the target UUID of a spectator teleport-to-entity packet, so the game listener mixin can
 * translate it before the entity lookup.
 */
package pridetix.mixins.command.possession.connection;

import java.util.UUID;

import net.minecraft.network.protocol.game.ServerboundTeleportToEntityPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ServerboundTeleportToEntityPacket.class)
public interface ServerboundTeleportToEntityPacketAccessor
{
    @Accessor("uuid")
    UUID getUuid$TISCM();
}
