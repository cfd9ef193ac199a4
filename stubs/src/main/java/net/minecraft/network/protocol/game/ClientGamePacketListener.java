// Stand-in for Minecraft's ClientGamePacketListener (the client side is not modelled).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener
{
}
