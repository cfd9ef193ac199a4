/*
 * Declares possession hooks on the game listener: reading its connection state, copying client
 * load state from another listener, and starting or finishing reconfiguration.
 * PossessionReconfiguration calls the finishing hook after it rebinds the inbound protocol.
 */
package pridetix.commands.possession.interfaces;

import pridetix.commands.possession.connection.PossessionConnectionState;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

@SuppressWarnings("unused")
public interface ServerGamePacketListenerImplWithPossession {
    PossessionConnectionState getPossessionState$TISCM();

    void copyClientLoadStateFrom$TISCM(ServerGamePacketListenerImpl source);

    void startReconfiguration$TISCM(ServerPlayer ownPlayer);

    void finishReconfiguration$TISCM();
}
