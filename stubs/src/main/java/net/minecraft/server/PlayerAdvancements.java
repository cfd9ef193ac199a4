// Stand-in for Minecraft's PlayerAdvancements: the first update after login resets the client's advancements.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.game.ClientboundUpdateAdvancementsPacket;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements
{
    private final List<String> visible = new ArrayList<>();
    private boolean isFirstPacket = true;

    public void flushDirty(ServerPlayer player, boolean showAdvancements)
    {
        if (this.isFirstPacket)
        {
            player.connection.send(new ClientboundUpdateAdvancementsPacket(true, List.copyOf(this.visible)));
            this.isFirstPacket = false;
        }
    }
}
