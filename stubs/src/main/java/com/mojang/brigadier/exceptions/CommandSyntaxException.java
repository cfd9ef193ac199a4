// Stand-in for Brigadier's CommandSyntaxException: a command failed to parse or run.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception
{
    private final CommandExceptionType type;
    private final Message message;

    public CommandSyntaxException(CommandExceptionType type, Message message)
    {
        this.type = type;
        this.message = message;
    }

    public Message getRawMessage()
    {
        return message;
    }

    @Override
    public String getMessage()
    {
        // No input or cursor position is appended, unlike Brigadier's message.
        return message.getString();
    }
}
