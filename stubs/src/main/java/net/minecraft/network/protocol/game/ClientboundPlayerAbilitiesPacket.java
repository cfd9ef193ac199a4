// Stand-in for Minecraft's ClientboundPlayerAbilitiesPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.player.Abilities;

public record ClientboundPlayerAbilitiesPacket(boolean flying, boolean mayfly, boolean instabuild) implements Packet<ClientGamePacketListener>
{
    public ClientboundPlayerAbilitiesPacket(Abilities abilities)
    {
        // Copies three flags; Minecraft's also sends invulnerable and both speeds.
        this(abilities.flying, abilities.mayfly, abilities.instabuild);
    }
}
