/*
 * Cleans up a player's half-finished Servux upload. It removes the player's entry from
 * readingSessionKeys. When that map is not a ConcurrentMap, it also removes the matching session
 * from the PacketSplitter READING_SESSIONS map and releases that session's received ByteBuf. Until
 * readingSessionKeys is assigned, the method does nothing, and reflection failures are logged and
 * swallowed.
 */
package pridetix.commands.possession.compat.servux;

import pridetix.PrideTixMod;
import pridetix.utils.ReflectionUtils;

import io.netty.buffer.ByteBuf;
import io.netty.util.ReferenceCounted;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.server.level.ServerPlayer;

public class ServuxLitematicaUploadHelper
{
    /**
     * Keys are player UUIDs and values are reading-session keys. While this is null,
     * discardIncompleteUpload returns immediately.
     */
    public static Map<?, ?> readingSessionKeys;

    public static void discardIncompleteUpload(ServerPlayer player)
    {
        if (readingSessionKeys == null) return;
        Object key = readingSessionKeys.remove(player.getUUID());
        // A player without an entry has nothing to clean up. With a ConcurrentMap of keys, the
        // work stops after the key is removed.
        if (key == null || readingSessionKeys instanceof ConcurrentMap) return;
        try
        {
            Class<?> packetSplitter = Class.forName("fi.dy.masa.servux.network.PacketSplitter");
            Field readingSessions = packetSplitter.getDeclaredField("READING_SESSIONS");
            readingSessions.setAccessible(true);
            Object session = ((Map<?, ?>) readingSessions.get(null)).remove(key);
            if (session != null)
            {
                // Release drops one netty reference count on the received buffer. If the field is
                // missing, the Optional is empty and nothing is released.
                ReflectionUtils.getField(session, "received")
                        .map(ByteBuf.class::cast)
                        .ifPresent(ReferenceCounted::release);
            }
        }
        catch (ReflectiveOperationException e)
        {
            PrideTixMod.LOGGER.warn("Could not discard the interrupted Servux upload buffer", e);
        }
    }
}
