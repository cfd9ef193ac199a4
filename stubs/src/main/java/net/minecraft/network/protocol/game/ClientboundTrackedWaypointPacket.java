// Stand-in for Minecraft's ClientboundTrackedWaypointPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

/**
 * Handling does nothing here; Minecraft's calls its listener.
 */
public record ClientboundTrackedWaypointPacket(Operation operation, net.minecraft.world.waypoints.TrackedWaypoint waypoint) implements Packet<ClientGamePacketListener>
{
    public enum Operation
    {
        TRACK, UNTRACK, UPDATE
    }
}
