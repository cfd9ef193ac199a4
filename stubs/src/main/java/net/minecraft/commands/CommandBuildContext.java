// Stand-in for Minecraft's CommandBuildContext: the registry lookups that commands are built with.
package net.minecraft.commands;

public interface CommandBuildContext
{
}
