// Stand-in for Brigadier's CommandDispatcher: holds the command tree and runs input against it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S>
{
    private static final SimpleCommandExceptionType UNKNOWN = new SimpleCommandExceptionType(() -> "Unknown or incomplete command");

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public CommandDispatcher()
    {
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command)
    {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot()
    {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException
    {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead())
        {
            CommandNode<S> next = null;
            // Takes the first usable child that parses, in insertion order, and never backtracks
            // into later branches; Brigadier's dispatcher parses each candidate branch, keeps the
            // best parse and prefers a matching literal over arguments.
            for (CommandNode<S> child : node.getChildren())
            {
                if (!child.canUse(source))
                {
                    continue;
                }
                int start = reader.getCursor();
                boolean matched;
                Object value = null;
                if (child instanceof ArgumentCommandNode<S, ?> argument)
                {
                    try
                    {
                        value = argument.getType().parse(reader);
                        matched = true;
                    }
                    catch (CommandSyntaxException e)
                    {
                        matched = false;
                    }
                }
                else
                {
                    matched = reader.readUnquotedString().equals(child.getName());
                }
                if (matched && (!reader.canRead() || reader.peek() == ' '))
                {
                    if (value != null)
                    {
                        arguments.put(child.getName(), value);
                    }
                    next = child;
                    break;
                }
                reader.setCursor(start);
            }
            if (next == null)
            {
                // The error carries no input or cursor, unlike Brigadier's unknown-command errors,
                // which are created with the reader's context.
                throw UNKNOWN.create();
            }
            if (reader.canRead())
            {
                reader.skip();
            }
            node = next;
        }
        if (node.getCommand() == null)
        {
            throw UNKNOWN.create();
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
