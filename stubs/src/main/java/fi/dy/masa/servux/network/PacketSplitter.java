// Stand-in for Servux's PacketSplitter: gathers split packet data into one buffer per reading session.
package fi.dy.masa.servux.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

public class PacketSplitter
{
    private static final Map<Long, ReadingSession> READING_SESSIONS = new HashMap<>();
    private static long keyCounter;

    public static long nextKey()
    {
        return keyCounter++;
    }

    public static void receive(long key, ByteBuf data)
    {
        READING_SESSIONS.computeIfAbsent(key, k -> new ReadingSession()).received.writeBytes(data);
    }

    static class ReadingSession
    {
        private final ByteBuf received = Unpooled.buffer();
    }
}
