/*
 * Declares a hook that resets a game listener's chat state for a given player's login.
 */
package pridetix.commands.possession.interfaces;

import net.minecraft.server.level.ServerPlayer;

@SuppressWarnings("unused")
public interface ServerGamePacketListenerImplWithPossessionChat {
    void resetChatForLogin$TISCM(ServerPlayer player);
}
