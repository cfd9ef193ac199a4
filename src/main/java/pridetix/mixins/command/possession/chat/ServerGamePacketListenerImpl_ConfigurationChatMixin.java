/*
 * Holds back player chat packets while this connection has a possession reconfiguration. The send
 * is cancelled, and a Runnable that repeats it is handed to the reconfiguration to run later.
 */
package pridetix.mixins.command.possession.chat;

import pridetix.commands.possession.connection.DetachedPlayerNetworkHandler;
import pridetix.commands.possession.connection.PossessionReconfiguration;
import pridetix.commands.possession.interfaces.ServerGamePacketListenerImplWithPossession;

import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Player chat messages are deferred while this connection is being reconfigured
 * for possession, and sent later by the reconfiguration.
 */
@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerGamePacketListenerImpl_ConfigurationChatMixin
{
	@Inject(
			method = "sendPlayerChatMessage",
			at = @At("HEAD"),
			cancellable = true
	)
	private void possession_deferPlayerChat(
			PlayerChatMessage message,
			ChatType.Bound boundChatType,
			CallbackInfo ci
	)
	{
		final ServerGamePacketListenerImpl gameListener = (ServerGamePacketListenerImpl) (Object) this;
		// A null reconfiguration means none is in progress, and the message goes out normally.
		final PossessionReconfiguration reconfiguration = ((ServerGamePacketListenerImplWithPossession) gameListener)
				.getPossessionState$TISCM()
				.getReconfiguration();
		if (reconfiguration != null)
		{
			// The route is chosen at deferral time: through DetachedPlayerNetworkHandler if
			// account player chat is being sent, otherwise sendPlayerChatMessage again. That later
			// call re-enters this hook, so it only sends once getReconfiguration returns null.
			final Runnable send = DetachedPlayerNetworkHandler.isSendingAccountPlayerChat(gameListener)
					? () -> DetachedPlayerNetworkHandler.sendAccountPlayerChat(gameListener, message, boundChatType)
					: () -> gameListener.sendPlayerChatMessage(message, boundChatType);
			reconfiguration.deferPlayerChat(send);
			// Cancelling stops the original send, so the message is delivered only by the deferred
			// task.
			ci.cancel();
		}
	}
}
