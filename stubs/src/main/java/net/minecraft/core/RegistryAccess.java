// Stand-in for Minecraft's RegistryAccess: the server's registries (none are modelled).
package net.minecraft.core;

public interface RegistryAccess
{
    RegistryAccess EMPTY = new RegistryAccess()
    {
    };
}
