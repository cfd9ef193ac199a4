/*
 * One account attached to one bot: the account, the bot, the client listener that now drives the
 * bot, the bot's own listener to give back on detach, and the UUID mapping shown to the client.
 */
package pridetix.commands.possession;

import pridetix.commands.possession.packet.PossessionClientUuidMapping;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class PossessionSession
{
    private final ServerPlayer originalPlayer;
    private final ServerPlayer fakePlayer;
    private final ServerGamePacketListenerImpl clientListener;
    private final ServerGamePacketListenerImpl fakePlayerListener;
    private final PossessionClientUuidMapping clientUuidMapping;

    public PossessionSession(ServerPlayer originalPlayer, ServerPlayer fakePlayer)
    {
        this.originalPlayer = originalPlayer;
        this.fakePlayer = fakePlayer;
        this.clientListener = originalPlayer.connection;
        this.fakePlayerListener = fakePlayer.connection;
        this.clientUuidMapping = new PossessionClientUuidMapping(originalPlayer.getUUID(), fakePlayer.getUUID());
    }

    public ServerPlayer getOriginalPlayer()
    {
        return this.originalPlayer;
    }

    public ServerPlayer getFakePlayer()
    {
        return this.fakePlayer;
    }

    public ServerGamePacketListenerImpl getClientListener()
    {
        return this.clientListener;
    }

    public ServerGamePacketListenerImpl getFakePlayerListener()
    {
        return this.fakePlayerListener;
    }

    public PossessionClientUuidMapping getClientUuidMapping()
    {
        return this.clientUuidMapping;
    }
}
