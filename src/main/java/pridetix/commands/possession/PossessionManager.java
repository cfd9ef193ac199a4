/*
 * Keeps the possession sessions and the players reserved between the attach command and the
 * attach itself. Attach hands the account's client listener to the bot and gives the account's
 * body a detached listener; detach reverses that. Both then switch the client to the player it
 * now drives, unless the client is gone.
 */
package pridetix.commands.possession;

import pridetix.commands.possession.compat.servux.ServuxLitematicaUploadHelper;
import pridetix.commands.possession.connection.DetachedPlayerNetworkHandler;
import pridetix.commands.possession.interfaces.ServerGamePacketListenerImplWithPossession;
import pridetix.mixins.command.possession.connection.ServerGamePacketListenerImplAccessor;
import pridetix.mixins.network.ServerPlayNetworkHandlerAccessor;
import pridetix.utils.PlayerUtils;
import pridetix.utils.Translator;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.jetbrains.annotations.Nullable;

/**
 * A single shared instance. Sessions and reservations sit in concurrent collections, so they can
 * be read while the server thread changes them.
 */
public class PossessionManager
{
    private static final PossessionManager INSTANCE = new PossessionManager();

    /**
     * The lookups below scan this list linearly, and each returns its first match.
     */
    private final List<PossessionSession> sessions = new CopyOnWriteArrayList<>();
    /**
     * Holds both players of each queued attach, from scheduleAttach until its task starts.
     */
    private final Set<ServerPlayer> reservedPlayers = ConcurrentHashMap.newKeySet();
    private final Translator translator = new Translator("pridetix.possession");

    public static PossessionManager getInstance()
    {
        return INSTANCE;
    }

    public Translator getTranslator()
    {
        return this.translator;
    }

    /**
     * Matches only the client listener that a session took over, not the bot's own listener or the
     * account's detached one.
     */
    @Nullable
    public PossessionSession findSessionByGameListener(ServerGamePacketListenerImpl listener)
    {
        return this.sessions.stream().filter(session -> session.getClientListener() == listener).findFirst().orElse(null);
    }

    @Nullable
    public PossessionSession findSessionByPlayer(ServerPlayer player)
    {
        return this.sessions.stream()
                .filter(session -> session.getOriginalPlayer() == player || session.getFakePlayer() == player)
                .findFirst().orElse(null);
    }

    /**
     * A bot in a session maps to its account, and every other player maps to itself. Example: with
     * Alice attached to Bot, both Bot and Alice give Alice.
     */
    public ServerPlayer getAccountPlayer(ServerPlayer player)
    {
        PossessionSession session = this.findSessionByPlayer(player);
        return session != null && session.getFakePlayer() == player ? session.getOriginalPlayer() : player;
    }

    public ServerPlayer getAccountPlayer(ServerGamePacketListenerImpl listener)
    {
        PossessionSession session = this.findSessionByGameListener(listener);
        // For a session's client listener this is the account, even though the listener's player
        // is now the bot.
        return session != null ? session.getOriginalPlayer() : listener.player;
    }

    public boolean isClientControlledFakePlayer(ServerPlayer player)
    {
        PossessionSession session = this.findSessionByPlayer(player);
        return session != null && session.getFakePlayer() == player;
    }

    public boolean isOriginalPlayerOfAttachment(ServerPlayer player)
    {
        PossessionSession session = this.findSessionByPlayer(player);
        return session != null && session.getOriginalPlayer() == player;
    }

    public boolean isPlayerReservedForAttachment(ServerPlayer player)
    {
        return this.reservedPlayers.contains(player);
    }

    /**
     * The command runs inside the client listener's own packet handling, where its player must
     * not be swapped, so the attach waits for the server thread's next task.
     */
    public void scheduleAttach(ServerPlayer account, ServerPlayer fakePlayer)
    {
        // Reserving before queueing makes a second attach command in the same tick see
        // target_attached or already_attached.
        this.reservedPlayers.add(account);
        this.reservedPlayers.add(fakePlayer);
        PlayerUtils.getServerFromPlayer(account).execute(() ->
        {
            // The reservations are released first, so a skipped attach frees both players too.
            this.reservedPlayers.remove(account);
            this.reservedPlayers.remove(fakePlayer);
            // Either player may have left before this task runs, for example kicked in the same tick.
            if (PlayerUtils.getServerFromPlayer(account).getPlayerList().getPlayers().containsAll(List.of(account, fakePlayer)))
            {
                this.attach(account, fakePlayer);
            }
        });
    }

    /**
     * The detach, when the target is the account or the bot of a session, and the kick run in one
     * server task, detach first, whatever thread calls this.
     */
    public void scheduleKickAfterDetach(ServerPlayer target, Runnable kick)
    {
        PlayerUtils.getServerFromPlayer(target).execute(() ->
        {
            PossessionSession session = this.findSessionByPlayer(target);
            if (session != null)
            {
                this.detach(session);
            }
            kick.run();
        });
    }

    private void attach(ServerPlayer account, ServerPlayer fakePlayer)
    {
        ServuxLitematicaUploadHelper.discardIncompleteUpload(account);
        // The session must be built before the connections below are reassigned: its constructor
        // reads both players' current listeners, and detach later gives the bot's own listener
        // back.
        PossessionSession session = new PossessionSession(account, fakePlayer);
        ServerGamePacketListenerImpl clientListener = session.getClientListener();
        // The session is added before the switch so that lookups made during the switch already
        // find it.
        this.sessions.add(session);
        ((ServerGamePacketListenerImplWithPossession) clientListener).copyClientLoadStateFrom$TISCM(fakePlayer.connection);
        // The listener's movement checks start over for the bot it now drives.
        ServerGamePacketListenerImplAccessor movement = (ServerGamePacketListenerImplAccessor) clientListener;
        movement.setAwaitingPositionFromClient$TISCM(null);
        movement.setClientIsFloating$TISCM(false);
        movement.setAboveGroundTickCount$TISCM(0);
        movement.setClientVehicleIsFloating$TISCM(false);
        movement.setAboveGroundVehicleTickCount$TISCM(0);
        movement.setLastVehicle$TISCM(null);
        // The client listener and the bot now point at each other, and the account gets a listener
        // of its own that wraps the session.
        clientListener.player = fakePlayer;
        fakePlayer.connection = clientListener;
        account.connection = new DetachedPlayerNetworkHandler(session);
        this.switchClient(clientListener, account);
    }

    public void detach(PossessionSession session)
    {
        ServerPlayer account = session.getOriginalPlayer();
        ServerGamePacketListenerImpl clientListener = session.getClientListener();
        // The detached body listener is kept before account.connection is overwritten, because its
        // load state is copied afterwards.
        ServerGamePacketListenerImpl body = account.connection;
        session.getFakePlayer().connection = session.getFakePlayerListener();
        clientListener.player = account;
        account.connection = clientListener;
        ((ServerGamePacketListenerImplWithPossession) clientListener).copyClientLoadStateFrom$TISCM(body);
        // From here on, every lookup maps the bot to itself again.
        this.sessions.remove(session);
        // With the client gone the players are still relinked; only the client switch is skipped.
        if (((ServerPlayNetworkHandlerAccessor) clientListener).getConnection$TISCM().isConnected())
        {
            this.switchClient(clientListener, account);
        }
    }

    /**
     * The pending flag set here is what the attach command reports as switch_pending. The account
     * is passed on both paths, although after an attach the listener drives the bot.
     */
    private void switchClient(ServerGamePacketListenerImpl clientListener, ServerPlayer account)
    {
        ((ServerGamePacketListenerImplWithPossession) clientListener).getPossessionState$TISCM().beginClientSwitch(account);
        ((ServerGamePacketListenerImplWithPossession) clientListener).startReconfiguration$TISCM(account);
    }
}
