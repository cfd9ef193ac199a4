// Stand-in for Minecraft's RegistryFriendlyByteBuf: a byte buffer that knows the registries.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

import java.util.function.Function;

import net.minecraft.core.RegistryAccess;

/**
 * Reads advance this duplicate's own indices, not the source's as in Minecraft.
 */
public class RegistryFriendlyByteBuf extends DuplicatedByteBuf
{
    private final RegistryAccess registryAccess;

    public RegistryFriendlyByteBuf(ByteBuf source, RegistryAccess registryAccess)
    {
        super(source);
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess()
    {
        return this.registryAccess;
    }

    public static Function<ByteBuf, RegistryFriendlyByteBuf> decorator(RegistryAccess registryAccess)
    {
        return buffer -> new RegistryFriendlyByteBuf(buffer, registryAccess);
    }
}
