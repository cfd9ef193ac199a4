// Stand-in for Minecraft's FutureChain: runs chat tasks one after another on the server thread.
package net.minecraft.util;

import java.util.concurrent.Executor;

public class FutureChain
{
    private final Executor executor;

    public FutureChain(Executor executor)
    {
        this.executor = executor;
    }

    public void append(Runnable task)
    {
        this.executor.execute(task);
    }
}
