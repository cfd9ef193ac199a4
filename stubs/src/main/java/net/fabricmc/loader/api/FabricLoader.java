// Stand-in for Fabric Loader's API: the loader's view of the loaded mods.
package net.fabricmc.loader.api;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader
{
    static FabricLoader getInstance()
    {
        return FabricLoaderImpl.INSTANCE;
    }

    boolean isModLoaded(String id);
}
