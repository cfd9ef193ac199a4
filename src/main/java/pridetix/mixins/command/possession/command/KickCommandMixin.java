/*
 * Wraps the disconnect call in the kick command. On the server thread, with a target outside any
 * possession session, it disconnects at once. Otherwise the disconnect goes to
 * PossessionManager.scheduleKickAfterDetach, and the rest of kickPlayers still runs straight away.
 */
package pridetix.mixins.command.possession.command;

import pridetix.commands.possession.PossessionManager;
import pridetix.utils.PlayerUtils;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.network.chat.Component;
import net.minecraft.server.commands.KickCommand;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Kicking a player that takes part in a possession session, or kicking off the
 * server thread, is scheduled after the detach; only the disconnect is deferred.
 */
@Mixin(KickCommand.class)
public abstract class KickCommandMixin
{
	/**
	 * target is the ServerPlayer local captured alongside the call and is used for the session
	 * lookup and scheduling.
	 */
	@WrapOperation(
			method = "kickPlayers",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/server/network/ServerGamePacketListenerImpl;disconnect(Lnet/minecraft/network/chat/Component;)V"
			)
	)
	private static void possession_kickAfterDetach(
			ServerGamePacketListenerImpl listener,
			Component reason,
			Operation<Void> original,
			@Local ServerPlayer target
	)
	{
		final PossessionManager manager = PossessionManager.getInstance();
		// Both conditions are needed for an immediate kick; for example, a kick issued off the
		// server thread is scheduled even if the target has no session.
		if (PlayerUtils.getServerFromPlayer(target).isSameThread() && manager.findSessionByPlayer(target) == null)
		{
			original.call(listener, reason);
			return;
		}
		// Reads target.connection when the task runs, not the listener captured now, so the
		// disconnect goes to whatever connection the player has at that point.
		manager.scheduleKickAfterDetach(target, () -> original.call(target.connection, reason));
	}
}
