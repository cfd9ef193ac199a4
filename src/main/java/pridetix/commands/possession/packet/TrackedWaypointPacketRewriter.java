/*
 * Changes only waypoints whose identifier is a UUID that maps to a different client UUID. All
 * others return the same packet. The waypoint is copied through a codec round trip, and the
 * identifier is set on the copy, so the packet's own waypoint stays untouched and the operation is
 * kept.
 */
package pridetix.commands.possession.packet;

import pridetix.commands.possession.PossessionSession;
import pridetix.mixins.command.possession.connection.TrackedWaypointAccessor;

import com.mojang.datafixers.util.Either;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.UUID;

import net.minecraft.network.protocol.game.ClientboundTrackedWaypointPacket;
import net.minecraft.world.waypoints.TrackedWaypoint;

/**
 * Tracked waypoint updates send UUIDs directly. UUID identifiers are mapped
 * to client UUIDs on a copy of the waypoint.
 */
public class TrackedWaypointPacketRewriter extends PossessionPacketRewriter<ClientboundTrackedWaypointPacket> {
    public TrackedWaypointPacketRewriter() {
        super(ClientboundTrackedWaypointPacket.class);
    }

    @Override
    protected ClientboundTrackedWaypointPacket rewrite(ClientboundTrackedWaypointPacket packet, PossessionSession session) {
        TrackedWaypoint waypoint = packet.waypoint();
        // Identifiers on the right side of the Either are left alone.
        UUID id = waypoint.id().left().orElse(null);
        if (id == null) {
            return packet;
        }
        UUID clientId = session.getClientUuidMapping().toClientUuid(id);
        if (clientId.equals(id)) {
            return packet;
        }
        ByteBuf buffer = Unpooled.buffer();
        try {
            TrackedWaypoint.STREAM_CODEC.encode(buffer, waypoint);
            TrackedWaypoint copy = TrackedWaypoint.STREAM_CODEC.decode(buffer);
            ((TrackedWaypointAccessor) copy).setIdentifier$TISCM(Either.left(clientId));
            return new ClientboundTrackedWaypointPacket(packet.operation(), copy);
        } finally {
            buffer.release();
        }
    }
}
