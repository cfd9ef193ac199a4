/*
 * Setters for the game listener's awaited teleport position, player and vehicle floating flags,
 * above-ground tick counters and last vehicle. They let possession code overwrite the movement
 * tracking state that the listener keeps for its player.
 */
package pridetix.mixins.command.possession.connection;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ServerGamePacketListenerImpl.class)
public interface ServerGamePacketListenerImplAccessor
{
    @Accessor("awaitingPositionFromClient")
    void setAwaitingPositionFromClient$TISCM(Vec3 position);

    @Accessor("clientIsFloating")
    void setClientIsFloating$TISCM(boolean value);

    @Accessor("aboveGroundTickCount")
    void setAboveGroundTickCount$TISCM(int value);

    /**
     * The vehicle flag and counter are separate fields from the player pair, so each must be set
     * on its own.
     */
    @Accessor("clientVehicleIsFloating")
    void setClientVehicleIsFloating$TISCM(boolean value);

    @Accessor("aboveGroundVehicleTickCount")
    void setAboveGroundVehicleTickCount$TISCM(int value);

    @Accessor("lastVehicle")
    void setLastVehicle$TISCM(Entity vehicle);
}
