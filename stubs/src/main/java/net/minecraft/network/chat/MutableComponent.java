// Stand-in for Minecraft's MutableComponent: a component whose style can be changed.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component
{
    private final String key;
    private final String text;
    private final Set<ChatFormatting> style = EnumSet.noneOf(ChatFormatting.class);

    MutableComponent(String key, String text)
    {
        this.key = key;
        this.text = text;
    }

    public MutableComponent withStyle(ChatFormatting... formats)
    {
        // Colours accumulate here, where Minecraft keeps only the last colour given.
        this.style.addAll(Arrays.asList(formats));
        return this;
    }

    @Override
    public String getString()
    {
        return this.text;
    }

    @Override
    public String toString()
    {
        return (this.key == null ? "" : this.key + "=") + "'" + this.text + "'" + (this.style.isEmpty() ? "" : this.style);
    }
}
