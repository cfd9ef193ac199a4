/*
 * Scans the packed data values once and remaps only those whose serializer is the optional
 * living-entity reference type. The list is copied on the first change only, so an unchanged
 * packet comes back as the same instance, and each value keeps its position and id.
 */
package pridetix.commands.possession.packet;

import pridetix.commands.possession.PossessionSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.syncher.EntityDataSerializer;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.LivingEntity;

/**
 * Maps the UUIDs held in optional living-entity references of synched entity
 * data to client UUIDs. The packet is only copied if a value changed.
 */
public class SetEntityDataPacketRewriter extends PossessionPacketRewriter<ClientboundSetEntityDataPacket> {
    public SetEntityDataPacketRewriter() {
        super(ClientboundSetEntityDataPacket.class);
    }

    @Override
    protected ClientboundSetEntityDataPacket rewrite(ClientboundSetEntityDataPacket packet, PossessionSession session) {
        EntityDataSerializer<Optional<EntityReference<LivingEntity>>> serializer =
                EntityDataSerializers.OPTIONAL_LIVING_ENTITY_REFERENCE;
        List<SynchedEntityData.DataValue<?>> items = packet.packedItems();
        List<SynchedEntityData.DataValue<?>> copy = null;

        for (int i = 0; i < items.size(); i++) {
            SynchedEntityData.DataValue<?> item = items.get(i);
            // The serializer is compared by identity with the shared constant.
            if (item.serializer() != serializer) {
                continue;
            }

            // An empty reference maps to empty and counts as unchanged. A present reference is
            // reduced to its UUID before mapping.
            @SuppressWarnings("unchecked")
            Optional<UUID> value = ((Optional<EntityReference<LivingEntity>>) item.value())
                    .map(EntityReference::getUUID);
            Optional<UUID> mapped = value.map(session.getClientUuidMapping()::toClientUuid);
            // Example: a reference to the fake player maps to the original player's UUID and is
            // replaced. A third-party reference maps to itself and is skipped.
            if (value.equals(mapped)) {
                continue;
            }

            if (copy == null) {
                copy = new ArrayList<>(items);
            }
            // The replacement wraps the mapped UUID in a fresh reference under the same data id.
            copy.set(i, new SynchedEntityData.DataValue<>(
                    item.id(),
                    serializer,
                    mapped.map(EntityReference::of)
            ));
        }

        // Rebuilt with the same entity id.
        return copy == null ? packet : new ClientboundSetEntityDataPacket(packet.id(), copy);
    }
}
