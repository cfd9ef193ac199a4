// Stand-in for Minecraft's PlayerAdvancements: each update sends the advancements that became visible since the last
// one (every advancement of an updated root's tree, which here is the root alone); the first update after login resets
// the client's advancements.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementNode;
import net.minecraft.advancements.AdvancementTree;
import net.minecraft.network.protocol.game.ClientboundUpdateAdvancementsPacket;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements
{
    private final AdvancementTree tree = new AdvancementTree();
    private final Set<AdvancementHolder> visible = new HashSet<>();
    private final Set<AdvancementNode> rootsToUpdate = new HashSet<>();
    private boolean isFirstPacket = true;

    public PlayerAdvancements()
    {
        this.tree.roots().forEach(this.rootsToUpdate::add);
    }

    public void flushDirty(ServerPlayer player, boolean showAdvancements)
    {
        List<String> added = new ArrayList<>();
        for (AdvancementNode root : this.rootsToUpdate)
        {
            if (this.visible.add(root.holder()))
            {
                added.add(root.holder().id().toString());
            }
        }
        this.rootsToUpdate.clear();
        if (!added.isEmpty())
        {
            player.connection.send(new ClientboundUpdateAdvancementsPacket(this.isFirstPacket, added));
        }
        this.isFirstPacket = false;
    }
}
