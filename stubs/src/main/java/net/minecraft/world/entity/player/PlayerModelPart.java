// Stand-in for Minecraft's PlayerModelPart.
package net.minecraft.world.entity.player;

public enum PlayerModelPart
{
    HAT
}
