// Stand-in for Brigadier's ArgumentBuilder: fluent base for building command nodes.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>>
{
    final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    Command<S> command;
    Predicate<S> requirement = source -> true;

    public T then(ArgumentBuilder<S, ?> argument)
    {
        // Keeps the builder for build(), so later changes to it still count; Brigadier builds the
        // child at this call.
        arguments.add(argument);
        return getThis();
    }

    public T executes(Command<S> command)
    {
        this.command = command;
        return getThis();
    }

    public T requires(Predicate<S> requirement)
    {
        this.requirement = requirement;
        return getThis();
    }

    public abstract CommandNode<S> build();

    protected abstract T getThis();
}
