/*
 * Changes only add-entity packets whose player id is the original player's server UUID. Any other
 * packet is returned as the same instance, which the bundle logic in PossessionPacketRewriter
 * reads as unchanged.
 */
package pridetix.commands.possession.packet;

import pridetix.commands.possession.PossessionSession;
import pridetix.mixins.command.possession.connection.ClientboundAddPlayerPacketAccessor;

import io.netty.buffer.Unpooled;

import java.util.UUID;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;

/**
 * Rewrites add-entity packets of the original player so that they carry the
 * player's client-side UUID. The packet is copied through its stream codec
 * before the UUID is replaced.
 */
public class AddPlayerPacketRewriter extends PossessionPacketRewriter<ClientboundAddEntityPacket> {
    public AddPlayerPacketRewriter() {
        super(ClientboundAddEntityPacket.class);
    }

    @Override
    protected ClientboundAddEntityPacket rewrite(ClientboundAddEntityPacket packet, PossessionSession session) {
        UUID uuid = ((ClientboundAddPlayerPacketAccessor) packet).getPlayerId$TISCM();
        if (!uuid.equals(session.getOriginalPlayer().getUUID())) {
            // The packet doesn't correspond to the player this session is acting on, do nothing
            return packet;
        }
        // The codec needs a registry-aware buffer. The encode and decode round trip yields a
        // separate packet, so the incoming packet object itself is never modified.
        RegistryAccess registryAccess = session.getOriginalPlayer().registryAccess();
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess);
        ClientboundAddEntityPacket copy;
        try {
            ClientboundAddEntityPacket.STREAM_CODEC.encode(buffer, packet);
            copy = ClientboundAddEntityPacket.STREAM_CODEC.decode(buffer);
        } finally {
            buffer.release();
        }
        ((ClientboundAddPlayerPacketAccessor) copy).setPlayerId$TISCM(session.getClientUuidMapping().toClientUuid(uuid));
        return copy;
    }
}
