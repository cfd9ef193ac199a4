/*
 * Empty mixin applied to DummyClass; it adds no members or injections.
 */
package pridetix.mixins.command.possession.account;

import pridetix.utils.compat.DummyClass;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(DummyClass.class)
public abstract class CarpetCustomPayloadMixin
{
}
