// Stand-in for Minecraft's InventoryMenu: the player's inventory as the client sees it.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.server.level.ServerPlayer;

public class InventoryMenu
{
    public final List<String> items = new ArrayList<>();
    private final ServerPlayer owner;

    public InventoryMenu(ServerPlayer owner)
    {
        this.owner = owner;
    }

    public void sendAllDataToRemote()
    {
        // Sends only the items with container id 0, unlike Minecraft, which also sends state id
        // and carried item.
        this.owner.connection.send(new ClientboundContainerSetContentPacket(0, List.copyOf(this.items)));
    }
}
