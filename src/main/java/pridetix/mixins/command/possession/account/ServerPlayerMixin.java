/*
 * Makes three ServerPlayer queries use the account player returned by PossessionManager: text
 * filtering, last action time and the permission lookup. Each one swaps the receiver of a single
 * field access or call inside the method, and the method itself still runs on this player.
 */
package pridetix.mixins.command.possession.account;

import pridetix.commands.possession.PossessionManager;

import com.llamalad7.mixinextras.injector.ModifyReceiver;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(ServerPlayer.class)
public abstract class ServerPlayerMixin
{
	/**
	 * Only the object whose textFilteringEnabled is read changes, so the flag comes from the
	 * account player.
	 */
	@ModifyReceiver(
			method = "isTextFilteringEnabled",
			at = @At(
					value = "FIELD",
					target = "Lnet/minecraft/server/level/ServerPlayer;textFilteringEnabled:Z"
			)
	)
	private ServerPlayer possession_readAccountTextFiltering(ServerPlayer player)
	{
		return PossessionManager.getInstance().getAccountPlayer(player);
	}

	/**
	 * The long parameter is the value being stored, which ModifyReceiver passes along unchanged;
	 * only the object receiving the lastActionTime write changes, so activity is recorded on the
	 * account player.
	 */
	@ModifyReceiver(
			method = "resetLastActionTime",
			at = @At(
					value = "FIELD",
					target = "Lnet/minecraft/server/level/ServerPlayer;lastActionTime:J"
			)
	)
	private ServerPlayer possession_recordAccountActivity(ServerPlayer player, long time)
	{
		return PossessionManager.getInstance().getAccountPlayer(player);
	}

	/**
	 * nameAndId is called on the account player, so the permission result is looked up by that
	 * player's name and ID.
	 */
	@ModifyReceiver(
			method = "permissions",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/server/level/ServerPlayer;nameAndId()Lnet/minecraft/server/players/NameAndId;"
			)
	)
	private ServerPlayer possession_useControllingAccountPermissions(ServerPlayer player)
	{
		return PossessionManager.getInstance().getAccountPlayer(player);
	}
}
