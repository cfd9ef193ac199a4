/*
 * rewriteForClient chooses a path for each packet. Bundles recurse child by child, player-info
 * removals map every id, and any other packet goes to the first rewriter whose class matches. A
 * rewriter signals "no change" by returning its input instance, and the bundle path checks for
 * that by identity.
 */
package pridetix.commands.possession.packet;

import pridetix.commands.possession.PossessionSession;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBundlePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;

/**
 * Some packets need additional processing to work properly with client
 * rendering and to avoid conflicting information being seen by clients.
 */
public abstract class PossessionPacketRewriter<P extends Packet<?>> {
    /**
     * The first rewriter whose class matches wins, so the order only matters if classes overlap.
     */
    private static final List<PossessionPacketRewriter<?>> REWRITERS = ImmutableList.of(
            new AddPlayerPacketRewriter(),
            new PlayerInfoPacketRewriter(),
            new SetEntityDataPacketRewriter(),
            new TrackedWaypointPacketRewriter()
    );

    private final Class<P> packetClass;

    protected PossessionPacketRewriter(Class<P> packetClass) {
        this.packetClass = packetClass;
    }

    public static Packet<?> rewriteForClient(Packet<?> packet, PossessionSession session) {
        // Bundles are rewritten child by child and only copied if a child changed
        if (packet instanceof ClientboundBundlePacket bundle) {
            // The children are copied into a mutable list so that replacements can be set in
            // place.
            ArrayList<Packet<? super ClientGamePacketListener>> rewritten =
                    Lists.newArrayList(bundle.subPackets());
            boolean changed = false;
            ListIterator<Packet<? super ClientGamePacketListener>> iterator = rewritten.listIterator();
            while (iterator.hasNext()) {
                Packet<? super ClientGamePacketListener> child = iterator.next();
                // Nested bundles are handled by the same recursion.
                Packet<?> mapped = rewriteForClient(child, session);
                if (mapped != child) {
                    @SuppressWarnings("unchecked")
                    Packet<ClientGamePacketListener> replacement =
                            (Packet<ClientGamePacketListener>) mapped;
                    iterator.set(replacement);
                    changed = true;
                }
            }
            // If no child changed, the original bundle instance is returned.
            return changed ? new ClientboundBundlePacket(rewritten) : packet;
        }
        // A removal is always rebuilt, even when no id changes. Example: the original player's id
        // becomes the dedicated client UUID, and the fake player's becomes the original's.
        if (packet instanceof ClientboundPlayerInfoRemovePacket remove) {
            return new ClientboundPlayerInfoRemovePacket(remove.profileIds().stream()
                    .map(session.getClientUuidMapping()::toClientUuid)
                    .toList());
        }
        for (PossessionPacketRewriter<?> rewriter : REWRITERS) {
            if (rewriter.packetClass.isInstance(packet)) {
                return rewriter.rewriteMatchingPacket(packet, session);
            }
        }
        return packet;
    }

    /**
     * Casts through the stored class so that rewrite receives the typed packet.
     */
    private Packet<?> rewriteMatchingPacket(Packet<?> packet, PossessionSession session) {
        return rewrite(this.packetClass.cast(packet), session);
    }

    protected abstract P rewrite(P packet, PossessionSession session);
}
