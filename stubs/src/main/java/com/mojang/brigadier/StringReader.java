// Stand-in for Brigadier's StringReader: a cursor over the command input.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class StringReader
{
    private static final SimpleCommandExceptionType INVALID_INT = new SimpleCommandExceptionType(() -> "Invalid integer");

    private final String string;
    private int cursor;

    public StringReader(String string)
    {
        this.string = string;
    }

    public int getCursor()
    {
        return cursor;
    }

    public void setCursor(int cursor)
    {
        this.cursor = cursor;
    }

    public boolean canRead()
    {
        return cursor < string.length();
    }

    public char peek()
    {
        return string.charAt(cursor);
    }

    public void skip()
    {
        cursor++;
    }

    public String readUnquotedString()
    {
        int start = cursor;
        // Reads up to the next space, where Brigadier stops at the first character outside
        // letters, digits, _, -, . and +.
        while (canRead() && peek() != ' ')
        {
            skip();
        }
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException
    {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '-'))
        {
            skip();
        }
        try
        {
            return Integer.parseInt(string.substring(start, cursor));
        }
        catch (NumberFormatException e)
        {
            cursor = start;
            throw INVALID_INT.create();
        }
    }
}
