// Stand-in for Minecraft's EntityDataSerializers: the shared serializer constants, compared by identity.
package net.minecraft.network.syncher;

import java.util.Optional;

import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.LivingEntity;

public class EntityDataSerializers
{
    public static final EntityDataSerializer<Optional<EntityReference<LivingEntity>>> OPTIONAL_LIVING_ENTITY_REFERENCE = new EntityDataSerializer<>()
    {
    };
    public static final EntityDataSerializer<Integer> INT = new EntityDataSerializer<>()
    {
    };
}
