/*
 * Points Carpet's client protocol handling at the account player. The request handlers onHello and
 * handleClientCommand receive the account player in place of their player argument. Reads of
 * ServerPlayer.connection in those handlers and in updateRuleWithConnectedClients go through
 * PossessionAccess.getClientListener before use, so replies go to whichever listener that returns.
 */
package pridetix.mixins.command.possession.account;

import carpet.network.ServerNetworkHandler;

import pridetix.commands.possession.PossessionAccess;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(ServerNetworkHandler.class)
public abstract class ServerNetworkHandlerMixin
{
	/**
	 * remap is false because these are Carpet's own method names, not game names that need
	 * mapping.
	 */
	@ModifyVariable(
			method = {"onHello", "handleClientCommand"},
			remap = false,
			argsOnly = true,
			at = @At("HEAD")
	)
	private static ServerPlayer possession_useAccountForCarpetRequest(ServerPlayer player)
	{
		return PossessionAccess.getAccountPlayer(player);
	}

	/**
	 * Covers every read of the connection field in the three methods, so
	 * updateRuleWithConnectedClients is rerouted here even though the argument swap above does not
	 * apply to it.
	 */
	@ModifyExpressionValue(
			method = {"onHello", "handleClientCommand", "updateRuleWithConnectedClients"},
			at = @At(
					value = "FIELD",
					target = "Lnet/minecraft/server/level/ServerPlayer;connection:Lnet/minecraft/server/network/ServerGamePacketListenerImpl;"
			)
	)
	private static ServerGamePacketListenerImpl possession_deliverCarpetProtocolUpdate(ServerGamePacketListenerImpl listener)
	{
		return PossessionAccess.getClientListener(listener);
	}
}
