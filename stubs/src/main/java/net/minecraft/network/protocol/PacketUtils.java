// Stand-in for Minecraft's PacketUtils: moves packet handling onto the server thread.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;
import net.minecraft.network.PacketProcessor;
import net.minecraft.server.level.ServerLevel;

public class PacketUtils
{
    public static <T extends PacketListener> void ensureRunningOnSameThread(Packet<T> packet, T listener, ServerLevel level)
    {
        ensureRunningOnSameThread(packet, listener, level.getServer().packetProcessor());
    }

    // Off the server thread the packet is scheduled there and the caller is aborted by the exception.
    public static <T extends PacketListener> void ensureRunningOnSameThread(Packet<T> packet, T listener, PacketProcessor processor)
    {
        if (!processor.isSameThread())
        {
            processor.execute(() -> packet.handle(listener));
            throw new IllegalStateException("Packet scheduled on the server thread");
        }
    }
}
