/*
 * Guards the transfer command in two places. Before it runs, each real player target is checked
 * against PossessionManager, and the first one tied to an attachment or an unfinished
 * reconfiguration makes the whole command fail with a translated error. Inside the command, the
 * transfer packet is not sent to fake players that a client controls. Fake players pass the first
 * check, so only the second one applies to them.
 */
package pridetix.mixins.command.possession.command;

import carpet.patches.EntityPlayerMPFake;

import pridetix.commands.possession.PossessionManager;
import pridetix.commands.possession.interfaces.ServerGamePacketListenerImplWithPossession;

import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;
import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Collection;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.commands.TransferCommand;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Refuses to transfer players that are tied up in a possession attachment or
 * detach, and does not send the transfer packet to client-controlled fake players.
 */
@Mixin(TransferCommand.class)
public abstract class TransferCommandMixin
{
	/**
	 * Throwing from this HEAD inject aborts transfer before any target is sent a packet, so a
	 * mixed target list is refused as a whole.
	 */
	@Inject(method = "transfer", at = @At("HEAD"))
	private static void possession_checkTransferTargets(
			CallbackInfoReturnable<Integer> cir,
			@Local(argsOnly = true) Collection<ServerPlayer> targets
	) throws CommandSyntaxException
	{
		final PossessionManager manager = PossessionManager.getInstance();
		for (ServerPlayer target : targets)
		{
			// Fake players are never refused here; possession_allowTransferPacket deals with the
			// client-controlled ones.
			if (target instanceof EntityPlayerMPFake)
			{
				continue;
			}

			final String reasonKey;
			// The checks run in order, so a player who is both reserved and an original player
			// gets the pending_attachment message.
			if (manager.isPlayerReservedForAttachment(target))
			{
				reasonKey = "transfer.pending_attachment";
			}
			else if (manager.isOriginalPlayerOfAttachment(target))
			{
				reasonKey = "transfer.must_detach";
			}
			else if (((ServerGamePacketListenerImplWithPossession) target.connection).getPossessionState$TISCM().getReconfiguration() == null)
			{
				// A player with no attachment role and no reconfiguration is allowed, and the loop
				// moves on.
				continue;
			}
			else
			{
				reasonKey = "transfer.detach_in_progress";
			}

			// The first refused player ends the check, and its profile name is passed to the
			// translator with the reason key.
			throw new SimpleCommandExceptionType(manager.getTranslator().tr(reasonKey, target.getGameProfile().name())).create();
		}
	}

	/**
	 * Returning false skips only the send call; the rest of transfer still runs for that target.
	 */
	@WrapWithCondition(
			method = "transfer",
			at = @At(
					value = "INVOKE",
					target = "Lnet/minecraft/server/network/ServerGamePacketListenerImpl;send(Lnet/minecraft/network/protocol/Packet;)V"
			)
	)
	private static boolean possession_allowTransferPacket(
			ServerGamePacketListenerImpl listener,
			Packet<?> packet,
			@Local ServerPlayer target
	)
	{
		return !PossessionManager.getInstance().isClientControlledFakePlayer(target);
	}
}
