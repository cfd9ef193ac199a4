// Stand-in for Minecraft's SharedSuggestionProvider.
package net.minecraft.commands;

public interface SharedSuggestionProvider
{
}
