/*
 * The mod's start: Fabric runs it at launch, and it joins Carpet as an extension, so Carpet has it
 * register the possession command with the server's commands.
 */
package pridetix;

import carpet.CarpetExtension;
import carpet.CarpetServer;

import pridetix.commands.possession.PossessionCommand;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.api.ModInitializer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrideTixMod implements ModInitializer, CarpetExtension
{
    public static final String MOD_ID = "pridetix";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize()
    {
        CarpetServer.manageExtension(this);
    }

    @Override
    public void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext commandBuildContext)
    {
        PossessionCommand.register(dispatcher);
    }
}
