// Stand-in for Minecraft's ServerboundTeleportToEntityPacket: a spectator's teleport to an entity picked by UUID.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class ServerboundTeleportToEntityPacket implements Packet<ServerGamePacketListener>
{
    private final UUID uuid;

    public ServerboundTeleportToEntityPacket(UUID uuid)
    {
        this.uuid = uuid;
    }

    public Entity getEntity(ServerLevel level)
    {
        return level.getEntity(this.uuid);
    }

    @Override
    public void handle(ServerGamePacketListener listener)
    {
        listener.handleTeleportToEntityPacket(this);
    }
}
