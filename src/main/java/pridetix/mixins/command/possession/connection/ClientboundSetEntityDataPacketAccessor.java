/*
 * An empty accessor on DummyClass, so it adds nothing to any game class.
 */
package pridetix.mixins.command.possession.connection;

import pridetix.utils.compat.DummyClass;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(DummyClass.class)
public interface ClientboundSetEntityDataPacketAccessor
{

}
