/*
 * Implements resetChatForLogin$TISCM, which clears this listener's signed-chat state when an
 * account takes over, so later messages start a fresh chain. The final validator and cache fields
 * are made mutable and replaced, the chat index is zeroed, and the decoder becomes one for
 * unsigned messages tied to the account's UUID. If a remote chat session was set, it is dropped,
 * and a task on chatMessageChain clears the account's session and broadcasts an INITIALIZE_CHAT
 * player info update for the account to every player.
 */
package pridetix.mixins.command.possession.chat;

import pridetix.commands.possession.interfaces.ServerGamePacketListenerImplWithPossessionChat;
import pridetix.utils.PlayerUtils;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.network.chat.LastSeenMessagesValidator;
import net.minecraft.network.chat.MessageSignatureCache;
import net.minecraft.network.chat.RemoteChatSession;
import net.minecraft.network.chat.SignedMessageChain;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.util.FutureChain;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Minecraft chat signing is stateful. A human account login can therefore not
 * simply inherit the signature chain used by a previous controller of the fake
 * player.
 */
@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerGamePacketListenerImpl_ChatSessionMixin implements ServerGamePacketListenerImplWithPossessionChat
{
	/**
	 * Mutable lets the reset assign a new validator even though the field is final in the game
	 * class.
	 */
	@Shadow
	@Final
	@Mutable
	private LastSeenMessagesValidator lastSeenMessages;

	@Shadow
	@Final
	@Mutable
	private MessageSignatureCache messageSignatureCache;

	/**
	 * Not marked mutable: the reset only appends to it and never replaces it.
	 */
	@Shadow
	@Final
	private FutureChain chatMessageChain;

	@Shadow
	private SignedMessageChain.Decoder signedMessageDecoder;

	@Shadow
	@Nullable
	private RemoteChatSession chatSession;

	@Shadow
	private int nextChatIndex;

	@Override
	public void resetChatForLogin$TISCM(ServerPlayer account)
	{
		final MinecraftServer server = PlayerUtils.getServerFromPlayer(account);

		// Discards the last-seen tracking left by the previous controller.
		this.lastSeenMessages = new LastSeenMessagesValidator(20);
		this.messageSignatureCache = MessageSignatureCache.createDefault();
		this.nextChatIndex = 0;

		// With no session set there is nothing for clients to drop, so no update is broadcast.
		if (this.chatSession != null)
		{
			this.chatSession = null;
			// Appended to chatMessageChain rather than run now, so it runs in order after chat
			// work already queued on that chain.
			this.chatMessageChain.append(() -> {
				account.setChatSession(null);
				server.getPlayerList().broadcastAll(
						new ClientboundPlayerInfoUpdatePacket(EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.INITIALIZE_CHAT), List.of(account))
				);
			});
		}

		// enforceSecureProfile is passed as a method reference, so the server setting is read when
		// the decoder checks it, not at reset time.
		this.signedMessageDecoder = SignedMessageChain.Decoder.unsigned(account.getUUID(), server::enforceSecureProfile);
	}
}
