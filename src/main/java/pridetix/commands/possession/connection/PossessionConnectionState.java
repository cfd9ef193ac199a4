/*
 * Tracks per account whether a body switch is pending, a count of switches begun, and the active
 * PossessionReconfiguration, if any. The fields are volatile, so a thread reading them sees the
 * latest write. startReconfiguration creates a reconfiguration only when none exists and moves the
 * real connection to the configuration protocol. finishReconfiguration clears it again, which
 * re-enables the normal game-phase paths in the filters.
 */
package pridetix.commands.possession.connection;

import pridetix.mixins.network.ServerPlayNetworkHandlerAccessor;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.configuration.ConfigurationProtocols;
import net.minecraft.network.protocol.game.ClientboundStartConfigurationPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.jetbrains.annotations.Nullable;

/**
 * Per-account switching and resource reconfiguration state.
 */
public class PossessionConnectionState
{
    private volatile boolean clientSwitchPending;
    private volatile int clientSwitchSeq;
    @Nullable
    private volatile PossessionReconfiguration reconfiguration;

    public void beginClientSwitch(ServerPlayer account)
    {
        this.clientSwitchPending = true;
        // Each begin yields a new sequence value; for example, it goes from 0 to 1 on the first
        // switch.
        this.clientSwitchSeq++;
    }

    public void finishClientSwitch(ServerGamePacketListenerImpl listener)
    {
        // Calling this when no switch is pending leaves the state unchanged.
        if (!this.clientSwitchPending) return;
        this.clientSwitchPending = false;
    }

    public boolean isClientSwitchPending()
    {
        return this.clientSwitchPending;
    }

    public int getClientSwitchSequence()
    {
        return this.clientSwitchSeq;
    }

    @Nullable
    public PossessionReconfiguration getReconfiguration()
    {
        return this.reconfiguration;
    }

    public void startReconfiguration(ServerPlayer account, ServerGamePacketListenerImpl gameListener)
    {
        // A second call while a reconfiguration is active does nothing, so the start packet is
        // sent once.
        if (this.reconfiguration == null)
        {
            Connection connection = ((ServerPlayNetworkHandlerAccessor)gameListener).getConnection$TISCM();
            this.reconfiguration = new PossessionReconfiguration(account, gameListener, connection);
            // The start packet is sent before the outbound protocol changes, so it is still
            // encoded with the game protocol the client is using.
            connection.send(ClientboundStartConfigurationPacket.INSTANCE);
            connection.setupOutboundProtocol(ConfigurationProtocols.CLIENTBOUND);
        }
    }

    public void finishReconfiguration()
    {
        this.reconfiguration = null;
    }
}
