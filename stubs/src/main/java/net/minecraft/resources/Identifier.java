// Stand-in for Minecraft's Identifier: a namespaced id such as minecraft:chat.
package net.minecraft.resources;

/**
 * Unlike Minecraft, invalid characters never throw here.
 */
public record Identifier(String getNamespace, String getPath)
{
    public static Identifier withDefaultNamespace(String path)
    {
        return new Identifier("minecraft", path);
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path)
    {
        return new Identifier(namespace, path);
    }

    @Override
    public String toString()
    {
        return this.getNamespace + ":" + this.getPath;
    }
}
