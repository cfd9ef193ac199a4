// Stand-in for Carpet's EntityPlayerMPFake: a fake player that joins on a FakeClientConnection.
package carpet.patches;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;

public class EntityPlayerMPFake extends ServerPlayer
{
    private EntityPlayerMPFake(ServerLevel level, GameProfile profile)
    {
        super(level, profile, ClientInformation.createDefault());
    }

    /**
     * Always joins the overworld with an offline-mode profile; Carpet's own createFake also takes
     * position, rotation, dimension, game mode and flying.
     */
    public static EntityPlayerMPFake createFake(String username, MinecraftServer server)
    {
        GameProfile profile = new GameProfile(UUIDUtil.createOfflinePlayerUUID(username), username);
        EntityPlayerMPFake player = new EntityPlayerMPFake(server.overworld(), profile);
        server.getPlayerList().placeNewPlayer(new FakeClientConnection(PacketFlow.SERVERBOUND), player,
                new CommonListenerCookie(profile, 0, player.clientInformation(), false));
        return player;
    }
}
