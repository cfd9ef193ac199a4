/*
 * Drops chat messages addressed to a fake player that a client currently controls, by cancelling
 * sendChatMessage at its start.
 */
package pridetix.mixins.command.possession.chat;

import pridetix.commands.possession.PossessionManager;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Chat messages are not sent to a client-controlled fake player.
 */
@Mixin(ServerPlayer.class)
public abstract class ServerPlayerMixin
{
	/**
	 * The handler takes only CallbackInfo because it never reads the message arguments.
	 */
	@Inject(method = "sendChatMessage", at = @At("HEAD"), cancellable = true)
	private void possession_skipFakeChatRecipient(CallbackInfo ci)
	{
		// Other players, including fake players with no controlling client, receive the message as
		// usual.
		if (PossessionManager.getInstance().isClientControlledFakePlayer((ServerPlayer) (Object) this))
		{
			ci.cancel();
		}
	}
}
