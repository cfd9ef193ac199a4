// Stand-in for Brigadier's IntegerArgumentType: an integer within bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class IntegerArgumentType implements ArgumentType<Integer>
{
    private static final SimpleCommandExceptionType OUT_OF_RANGE = new SimpleCommandExceptionType(() -> "Integer out of range");

    private final int min;
    private final int max;

    private IntegerArgumentType(int min, int max)
    {
        this.min = min;
        this.max = max;
    }

    public static IntegerArgumentType integer(int min, int max)
    {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name)
    {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException
    {
        int start = reader.getCursor();
        int value = reader.readInt();
        if (value < min || value > max)
        {
            reader.setCursor(start);
            // Gives one fixed message for both bounds, where Brigadier reports too low and too
            // high separately, with the limit and the value found.
            throw OUT_OF_RANGE.create();
        }
        return value;
    }
}
