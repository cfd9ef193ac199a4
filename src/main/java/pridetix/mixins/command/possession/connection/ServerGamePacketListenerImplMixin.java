/*
 * Attaches a PossessionConnectionState to every game packet listener and uses it to hold back
 * client input around a client switch. Book and sign edits record the switch sequence on entry and
 * are dropped while a switch is pending. Their filtered text callbacks run only if the sequence is
 * unchanged when filtering completes. Spectator teleport targets are mapped from client UUIDs to
 * server UUIDs through the session, and an accepted teleport confirmation finishes the switch
 * unless a reconfiguration is still running.
 */
package pridetix.mixins.command.possession.connection;

import pridetix.commands.possession.PossessionManager;
import pridetix.commands.possession.PossessionSession;
import pridetix.commands.possession.connection.DetachedPlayerNetworkHandler;
import pridetix.commands.possession.connection.PossessionConnectionState;
import pridetix.commands.possession.connection.PossessionReconfiguration;
import pridetix.commands.possession.interfaces.ServerGamePacketListenerImplWithPossession;
import pridetix.mixins.network.ServerPlayNetworkHandlerAccessor;

import com.llamalad7.mixinextras.injector.ModifyReceiver;
import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;
import com.llamalad7.mixinextras.sugar.Share;
import com.llamalad7.mixinextras.sugar.ref.LocalIntRef;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketUtils;
import net.minecraft.network.protocol.configuration.ConfigurationProtocols;
import net.minecraft.network.protocol.game.GameProtocols;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundTeleportToEntityPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.network.TextFilter;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerGamePacketListenerImplMixin implements ServerGamePacketListenerImplWithPossession
{
    /**
     * Shadowed so that copyClientLoadStateFrom$TISCM can move client load state between listeners.
     */
    @Shadow private boolean waitingForRespawn;
    @Shadow private int clientLoadedTimeoutTimer;

    /**
     * Each listener owns exactly one state, created with it and never replaced; the getter always
     * returns this same instance.
     */
    @Unique private final PossessionConnectionState possessionState$TISCM = new PossessionConnectionState();

    @Override
    public PossessionConnectionState getPossessionState$TISCM()
    {
        return possessionState$TISCM;
    }

    @Override
    public void copyClientLoadStateFrom$TISCM(ServerGamePacketListenerImpl sourceListener)
    {
        // The cast through Object reaches the other listener's shadowed fields. It works because
        // this mixin is applied to every ServerGamePacketListenerImpl.
        ServerGamePacketListenerImplMixin source = (ServerGamePacketListenerImplMixin) (Object) sourceListener;
        // Only these two fields are copied; the source listener is not modified.
        this.waitingForRespawn = source.waitingForRespawn;
        this.clientLoadedTimeoutTimer = source.clientLoadedTimeoutTimer;
    }

    @Override
    public void startReconfiguration$TISCM(ServerPlayer ownPlayer)
    {
        possessionState$TISCM.startReconfiguration(ownPlayer, (ServerGamePacketListenerImpl) (Object) this);
    }

    @Override
    public void finishReconfiguration$TISCM()
    {
        // The client plays again, so game packets may be encoded for it.
        ((ServerPlayNetworkHandlerAccessor) this).getConnection$TISCM().setupOutboundProtocol(GameProtocols.CLIENTBOUND_TEMPLATE.bind(
                RegistryFriendlyByteBuf.decorator(((ServerGamePacketListenerImpl) (Object) this).player.registryAccess())));
        possessionState$TISCM.finishReconfiguration();
    }

    /**
     * When the client acknowledges the switch to configuration, the possession reconfiguration
     * takes the connection instead of the game's own configuration listener.
     */
    @Inject(method = "handleConfigurationAcknowledged", at = @At("HEAD"), cancellable = true)
    private void possession_configureForSwitch(CallbackInfo ci)
    {
        PossessionReconfiguration reconfiguration = possessionState$TISCM.getReconfiguration();
        if (reconfiguration != null)
        {
            ((ServerPlayNetworkHandlerAccessor) this).getConnection$TISCM().setupInboundProtocol(ConfigurationProtocols.SERVERBOUND, reconfiguration);
            reconfiguration.startConfiguration();
            ci.cancel();
        }
    }

    /**
     * An account that leaves while attached is detached first, so the account leaves the server
     * and the bot stays with its own listener.
     */
    @Inject(method = "onDisconnect", at = @At("HEAD"))
    private void possession_detachBeforeLeaving(CallbackInfo ci)
    {
        PossessionSession session = PossessionManager.getInstance().findSessionByGameListener((ServerGamePacketListenerImpl) (Object) this);
        if (session != null)
        {
            PossessionManager.getInstance().detach(session);
        }
    }

    /**
     * Returning false skips TextFilter.join in the constructor for detached handlers only; every
     * other listener joins as usual.
     */
    @WrapWithCondition(
            method = "<init>",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/server/network/TextFilter;join()V"
            )
    )
    private boolean possession_joinFilterOnLogin(TextFilter textFilter)
    {
        // Detached handlers do not join the text filter.
        return !(((Object) this) instanceof DetachedPlayerNetworkHandler);
    }

    @Inject(
            method = {"handleEditBook", "handleSignUpdate"},
            at = @At("HEAD"),
            cancellable = true
    )
    private void possession_beginTextEdit(@Coerce Packet<ServerGamePacketListener> packet, CallbackInfo ci, @Share("switchSeq") LocalIntRef switchSeq)
    {
        // The sequence is recorded before the pending check, and @Share passes it to the callback
        // wrapper in the same handler call. That lets the wrapper detect a switch that happens
        // while the text is being filtered.
        switchSeq.set(possessionState$TISCM.getClientSwitchSequence());
        if (possessionState$TISCM.isClientSwitchPending())
        {
            ServerGamePacketListenerImpl listener = (ServerGamePacketListenerImpl) (Object) this;
            // Off the server thread, ensureRunningOnSameThread schedules the packet on the server
            // thread and aborts this call by throwing. The pending check is then repeated there,
            // and cancellation happens only on the server thread.
            PacketUtils.ensureRunningOnSameThread(packet, listener, listener.player.level());
            // The edit is discarded, not deferred until the switch ends.
            ci.cancel();
        }
    }

    @ModifyArg(
            method = {"handleEditBook", "handleSignUpdate"},
            at = @At(
                    value = "INVOKE",
                    target = "Ljava/util/concurrent/CompletableFuture;thenAcceptAsync(Ljava/util/function/Consumer;Ljava/util/concurrent/Executor;)Ljava/util/concurrent/CompletableFuture;"
            ),
            index = 0
    )
    private <T> Consumer<T> possession_checkFilteredGameInput(Consumer<T> callback, @Share("switchSeq") LocalIntRef switchSeq)
    {
        // Example: sequence 5 is captured on entry. If the state reads 6 when the filtered text
        // arrives, the edit callback is never invoked.
        int sequence = switchSeq.get();
        return value -> {
            // Compared when the async stage runs, using the state as it is at that moment.
            if (sequence == possessionState$TISCM.getClientSwitchSequence())
            {
                callback.accept(value);
            }
        };
    }

    @ModifyReceiver(
            method = "handleTeleportToEntityPacket",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/network/protocol/game/ServerboundTeleportToEntityPacket;getEntity(Lnet/minecraft/server/level/ServerLevel;)Lnet/minecraft/world/entity/Entity;"
            )
    )
    private ServerboundTeleportToEntityPacket possession_rewriteSpectatorTargetUuid(ServerboundTeleportToEntityPacket packet, ServerLevel level)
    {
        // A listener with no possession session keeps the packet as received.
        PossessionSession session = PossessionManager.getInstance().findSessionByGameListener((ServerGamePacketListenerImpl) (Object) this);
        if (session == null)
        {
            return packet;
        }
        UUID clientTarget = ((ServerboundTeleportToEntityPacketAccessor) packet).getUuid$TISCM();
        // Maps the UUID that the client knows to the UUID of the server entity.
        UUID actualTarget = session.getClientUuidMapping().toServerUuid(clientTarget);
        // An equal UUID reuses the original packet. Otherwise a new packet carrying the translated
        // UUID is built, because the accessor only reads the field.
        return actualTarget.equals(clientTarget) ? packet : new ServerboundTeleportToEntityPacket(actualTarget);
    }

    // after position confirmation is accepted, this is finished
    @Inject(
            method = "handleAcceptTeleportPacket",
            at = @At(
                    value = "FIELD",
                    target = "Lnet/minecraft/server/network/ServerGamePacketListenerImpl;awaitingPositionFromClient:Lnet/minecraft/world/phys/Vec3;",
                    opcode = Opcodes.PUTFIELD,
                    shift = At.Shift.AFTER
            )
    )
    private void possession_resumeInputAfterTeleportConfirmation(CallbackInfo ci)
    {
        // While a reconfiguration is active, the teleport confirmation alone does not finish the
        // switch.
        if (this.getPossessionState$TISCM().getReconfiguration() != null)
        {
            return;
        }
        // Runs just after handleAcceptTeleportPacket assigns awaitingPositionFromClient, so it
        // fires only on the path where that assignment happens.
        possessionState$TISCM.finishClientSwitch((ServerGamePacketListenerImpl) (Object) this);
    }
}
