// Stand-in for Minecraft's LastSeenMessagesValidator: tracks the messages a client has acknowledged.
package net.minecraft.network.chat;

public class LastSeenMessagesValidator
{
    private final int lastSeenCount;

    public LastSeenMessagesValidator(int lastSeenCount)
    {
        this.lastSeenCount = lastSeenCount;
    }
}
