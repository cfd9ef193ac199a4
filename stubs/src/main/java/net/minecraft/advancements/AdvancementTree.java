// Stand-in for Minecraft's AdvancementTree: the loaded advancements by their roots; here the built-in story root alone.
package net.minecraft.advancements;

import java.util.Set;

import net.minecraft.resources.Identifier;

public class AdvancementTree
{
    private final Set<AdvancementNode> roots = Set.of(new AdvancementNode(new AdvancementHolder(Identifier.withDefaultNamespace("story/root"))));

    public Iterable<AdvancementNode> roots()
    {
        return this.roots;
    }
}
