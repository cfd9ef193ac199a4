// Stand-in for Carpet's CarpetServer: keeps the extensions and has them register their commands with the server's.
package carpet;

import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;

public class CarpetServer
{
    private static final List<CarpetExtension> extensions = new ArrayList<>();

    public static void manageExtension(CarpetExtension extension)
    {
        extensions.add(extension);
    }

    public static void registerCarpetCommands(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext commandBuildContext)
    {
        extensions.forEach(extension -> extension.registerCommands(dispatcher, commandBuildContext));
    }
}
