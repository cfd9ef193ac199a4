// Stand-in for Minecraft's ClientboundAddEntityPacket: spawns an entity on the client.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener>
{
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundAddEntityPacket> STREAM_CODEC =
            StreamCodec.ofMember(ClientboundAddEntityPacket::write, ClientboundAddEntityPacket::new);

    private final int id;
    private final UUID uuid;

    public ClientboundAddEntityPacket(Entity entity)
    {
        this.id = entity.getId();
        this.uuid = entity.getUUID();
    }

    private ClientboundAddEntityPacket(RegistryFriendlyByteBuf buffer)
    {
        this.id = buffer.readInt();
        this.uuid = new UUID(buffer.readLong(), buffer.readLong());
    }

    /**
     * Only the id (a plain int, not Minecraft's VarInt) and the UUID are written; Minecraft also
     * sends type, position, motion and rotation.
     */
    private void write(RegistryFriendlyByteBuf buffer)
    {
        buffer.writeInt(this.id).writeLong(this.uuid.getMostSignificantBits()).writeLong(this.uuid.getLeastSignificantBits());
    }

    @Override
    public String toString()
    {
        return "ClientboundAddEntityPacket[id=" + this.id + ", uuid=" + this.uuid + "]";
    }
}
