// Stand-in for Minecraft's TrackedWaypoint: a waypoint shown on the locator bar, named by UUID or by a string.
package net.minecraft.world.waypoints;

import com.mojang.datafixers.util.Either;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.codec.StreamCodec;

public class TrackedWaypoint
{
    /**
     * Encodes only the identifier, a flag then a UUID or a length-prefixed name, unlike
     * Minecraft's codec, which also carries the waypoint's icon and type.
     */
    public static final StreamCodec<ByteBuf, TrackedWaypoint> STREAM_CODEC = StreamCodec.ofMember(TrackedWaypoint::write, TrackedWaypoint::read);

    protected final Either<UUID, String> identifier;

    public TrackedWaypoint(Either<UUID, String> identifier)
    {
        this.identifier = identifier;
    }

    public Either<UUID, String> id()
    {
        return this.identifier;
    }

    private void write(ByteBuf buffer)
    {
        UUID uuid = this.identifier.left().orElse(null);
        String name = this.identifier.right().orElse("");
        buffer.writeBoolean(uuid != null);
        if (uuid != null)
        {
            buffer.writeLong(uuid.getMostSignificantBits()).writeLong(uuid.getLeastSignificantBits());
        }
        else
        {
            buffer.writeInt(name.length()).writeCharSequence(name, StandardCharsets.UTF_8);
        }
    }

    private static TrackedWaypoint read(ByteBuf buffer)
    {
        return new TrackedWaypoint(buffer.readBoolean()
                ? Either.left(new UUID(buffer.readLong(), buffer.readLong()))
                : Either.right(buffer.readCharSequence(buffer.readInt(), StandardCharsets.UTF_8).toString()));
    }

    @Override
    public String toString()
    {
        return "TrackedWaypoint[" + this.identifier + "]";
    }
}
