// Stand-in for Minecraft's TextFilter: the chat filter service of a player (it lets all text through).
package net.minecraft.server.network;

import java.util.List;
import java.util.concurrent.CompletableFuture;

public class TextFilter
{
    public boolean joined;

    public void join()
    {
        this.joined = true;
    }

    public CompletableFuture<List<String>> processMessageBundle(List<String> texts)
    {
        return CompletableFuture.completedFuture(texts);
    }
}
