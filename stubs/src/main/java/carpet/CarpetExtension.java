// Stand-in for Carpet's CarpetExtension: a mod that Carpet asks to register its commands.
package carpet;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;

public interface CarpetExtension
{
    default void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext commandBuildContext)
    {
    }
}
