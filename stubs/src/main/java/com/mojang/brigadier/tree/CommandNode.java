// Stand-in for Brigadier's CommandNode: a node of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S>
{
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final String name;
    private final Command<S> command;
    private final Predicate<S> requirement;

    protected CommandNode(String name, Command<S> command, Predicate<S> requirement)
    {
        this.name = name;
        this.command = command;
        this.requirement = requirement;
    }

    public String getName()
    {
        return name;
    }

    public Collection<CommandNode<S>> getChildren()
    {
        return children.values();
    }

    public Command<S> getCommand()
    {
        return command;
    }

    public Predicate<S> getRequirement()
    {
        return requirement;
    }

    public boolean canUse(S source)
    {
        return requirement.test(source);
    }

    public void addChild(CommandNode<S> node)
    {
        // A child with the same name replaces the old one; Brigadier merges the two and keeps both
        // subtrees.
        children.put(node.getName(), node);
    }
}
