/*
 * Replaces reads of the listener's player field in chat handling with a chat account. When the
 * field holds a Carpet fake player, getChatAccount$TISCM asks PossessionManager for the account
 * player tied to this listener; otherwise it keeps the field's player. All three injectors share
 * that helper and differ only in their target methods and required match counts.
 */
package pridetix.mixins.command.possession.chat;

import carpet.patches.EntityPlayerMPFake;

import pridetix.commands.possession.PossessionManager;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Chat signing and profile publication belong to the human account connection,
 * while the fake player's gameplay identity remains the attached player.
 */
@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerGamePacketListenerImpl_ChatAccountMixin
{
	/**
	 * Covers chat handling, text filtering, chat session updates and chat state reset; no require
	 * count is set for these.
	 */
	@ModifyExpressionValue(
			method = {
					"tryHandleChat",
					"filterTextPacket(Ljava/lang/Object;Ljava/util/function/BiFunction;)Ljava/util/concurrent/CompletableFuture;",
					"handleChatSessionUpdate",
					"resetPlayerChatState"
			},
			at = @At(value = "FIELD", target = "Lnet/minecraft/server/network/ServerGamePacketListenerImpl;player:Lnet/minecraft/server/level/ServerPlayer;")
	)
	private ServerPlayer possession_readChatAccount(ServerPlayer player)
	{
		return this.getChatAccount$TISCM(player);
	}

	/**
	 * require = 1 makes application fail unless at least one player read is found in this lambda
	 * of handleChat.
	 */
	@ModifyExpressionValue(
			method = "lambda$handleChat$0",
			at = @At(value = "FIELD", target = "Lnet/minecraft/server/network/ServerGamePacketListenerImpl;player:Lnet/minecraft/server/level/ServerPlayer;"),
			require = 1
	)
	private ServerPlayer possession_decorateChatAsAccount(ServerPlayer player)
	{
		return this.getChatAccount$TISCM(player);
	}

	/**
	 * Applies only if at least two player reads are found in the resetPlayerChatState lambda.
	 */
	@ModifyExpressionValue(
			method = "lambda$resetPlayerChatState$0",
			at = @At(value = "FIELD", target = "Lnet/minecraft/server/network/ServerGamePacketListenerImpl;player:Lnet/minecraft/server/level/ServerPlayer;"),
			require = 2
	)
	private ServerPlayer possession_publishAccountChatSession(ServerPlayer player)
	{
		return this.getChatAccount$TISCM(player);
	}

	@Unique
	private ServerPlayer getChatAccount$TISCM(ServerPlayer player)
	{
		// Only fake players are redirected; for a real player the field value is returned
		// unchanged.
		if (player instanceof EntityPlayerMPFake)
		{
			// The account is found from this listener, not from the player passed in.
			return PossessionManager.getInstance().getAccountPlayer((ServerGamePacketListenerImpl) (Object) this);
		}
		return player;
	}
}
