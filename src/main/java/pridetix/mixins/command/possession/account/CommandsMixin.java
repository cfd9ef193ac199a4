/*
 * Makes the sendCommands argument become the account player that PossessionManager maps it to, so
 * the command tree goes to that player.
 */
package pridetix.mixins.command.possession.account;

import pridetix.commands.possession.PossessionManager;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(Commands.class)
public abstract class CommandsMixin
{
	/**
	 * Swapping the argument at HEAD means every later read of the parameter inside sendCommands
	 * sees the returned player, not the original.
	 */
	@ModifyVariable(
			method = "sendCommands",
			argsOnly = true,
			at = @At("HEAD")
	)
	private ServerPlayer possession_sendCommandTreeToAccount(ServerPlayer player)
	{
		return PossessionManager.getInstance().getAccountPlayer(player);
	}
}
