// Stand-in for Minecraft's ProtocolInfo: a protocol phase ("game" or "configuration") in one direction.
package net.minecraft.network;

import net.minecraft.network.protocol.PacketFlow;

public record ProtocolInfo<T extends PacketListener>(String id, PacketFlow flow)
{
}
