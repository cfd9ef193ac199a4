// Stand-in for Minecraft's PacketProcessor: the executor that handles packets on the server thread.
package net.minecraft.network;

import java.util.concurrent.Executor;

public interface PacketProcessor extends Executor
{
    boolean isSameThread();
}
