// Stand-in for Minecraft's ClientboundBundlePacket: packets the client applies together.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundBundlePacket(Iterable<Packet<? super ClientGamePacketListener>> subPackets) implements Packet<ClientGamePacketListener>
{
}
